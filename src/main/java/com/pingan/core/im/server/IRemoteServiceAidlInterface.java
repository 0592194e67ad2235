package com.pingan.core.im.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.pingan.core.im.packets.model.PAPacket;

/**
 * The IM service's binder interface (PAIMRemoteService.onBind), written in the shape the AIDL tool
 * gives. The service runs in the app's process, so the binder is used as a local object.
 */
public interface IRemoteServiceAidlInterface extends IInterface {

    void requestConnection() throws RemoteException;

    void requestDisconnect() throws RemoteException;

    void requestLoginAccesstoken() throws RemoteException;

    void requestLoginSuccess() throws RemoteException;

    void doSend(PAPacket packet) throws RemoteException;

    void doSendNew(PAPacket packet) throws RemoteException;

    boolean isSocketConnection() throws RemoteException;

    boolean registerCallback(IRemoteServiceCallback listener) throws RemoteException;

    boolean unregisterCallback(IRemoteServiceCallback listener) throws RemoteException;

    void clearMessageUnread(String srcFriendId, long time, String chatType) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteServiceAidlInterface {
        private static final String DESCRIPTOR = "com.pingan.core.im.server.IRemoteServiceAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service's interface behind the binder, or null for none. */
        public static IRemoteServiceAidlInterface asInterface(IBinder binder) {
            return binder == null ? null : (IRemoteServiceAidlInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
