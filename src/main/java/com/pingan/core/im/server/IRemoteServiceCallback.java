package com.pingan.core.im.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.pingan.core.im.packets.model.IMConnectState;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.StatusPacket;

/**
 * The client's callback that the IM service hands its packets, send states and connection states
 * to (registered through IRemoteServiceAidlInterface.registerCallback), in the AIDL tool's shape.
 */
public interface IRemoteServiceCallback extends IInterface {

    void processPacket(PAPacket packet) throws RemoteException;

    void processStatusPacket(StatusPacket packet) throws RemoteException;

    void processIMConnectState(IMConnectState state) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteServiceCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
