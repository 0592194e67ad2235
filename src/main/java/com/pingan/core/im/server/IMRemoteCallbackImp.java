/*
 * Keeps client callbacks in a copy-on-write list. Each send iterates over a snapshot of that list.
 * A callback that throws RemoteException is removed without stopping delivery to the others.
 */
package com.pingan.core.im.server;

import android.app.Service;
import android.content.Intent;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pingan.core.im.client.app.receiver.PAIMBroadcastReceiver;
import com.pingan.core.im.client.app.service.PAIMServiceReceiver;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.IMConnectState;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.StatusPacket;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the service's packets and states to the registered client callbacks. While no client is
 * registered, packets go to the app's PAIMBroadcastReceiver and send states to its
 * PAIMServiceReceiver (type 7), which pass them to PAIMApi.
 */
public class IMRemoteCallbackImp implements IMRemoteCallback {

    private static final String TAG = IMRemoteCallbackImp.class.getSimpleName();

    private final Service service;
    /**
     * Copy-on-write lets lost() remove a callback while a send loop is iterating; the loop keeps
     * its snapshot.
     */
    private final CopyOnWriteArrayList<IRemoteServiceCallback> callbacks = new CopyOnWriteArrayList<>();

    public IMRemoteCallbackImp(Service service) {
        this.service = service;
    }

    @Override
    public boolean registerIMCallback(IRemoteServiceCallback callback) {
        // A null callback is refused, and registering one already present returns false.
        return callback != null && callbacks.addIfAbsent(callback);
    }

    @Override
    public boolean unregisterIMCallback(IRemoteServiceCallback callback) {
        return callbacks.remove(callback);
    }

    @Override
    public void kill() {
        callbacks.clear();
    }

    @Override
    public void sendProcessPacket(PAPacket packet) {
        // The fallback runs only when the list is empty, so the loop below then does nothing. The
        // action carries the package name, and setPackage keeps the broadcast inside this app.
        if (callbacks.isEmpty()) {
            String pkg = service.getPackageName();
            Intent intent = new Intent(PAIMBroadcastReceiver.ACTION_COM_PINGAN_IM_RECPACKET + "." + pkg);
            intent.setPackage(pkg);
            intent.putExtra(PAIMRemoteService.INTENT_KEY_PAPACKET, (Parcelable) packet);
            service.sendBroadcast(intent);
        }
        for (IRemoteServiceCallback callback : callbacks) {
            try {
                callback.processPacket(packet);
            } catch (RemoteException e) {
                lost(callback, e);
            }
        }
    }

    @Override
    public void sendProcessStatusPacket(StatusPacket packet) {
        if (callbacks.isEmpty()) {
            // Explicit intent, delivered by starting PAIMServiceReceiver as a service, tagged with
            // the status-packet request type.
            Intent intent = new Intent(service, PAIMServiceReceiver.class);
            intent.setAction(PAIMServiceReceiver.ACTION_COM_PINGAN_IMSERVICE_IMSERVICERECEIVER_RECPACKET + "." + service.getPackageName());
            intent.putExtra(PAIMRemoteService.INTENT_KEY_TYPE, PAIMRemoteService.INTENT_TYPE_REQUEST_STATUS_PACKET);
            intent.putExtra(PAIMRemoteService.INTENT_KEY_PAPACKET, (Parcelable) packet);
            service.startService(intent);
        }
        for (IRemoteServiceCallback callback : callbacks) {
            try {
                callback.processStatusPacket(packet);
            } catch (RemoteException e) {
                lost(callback, e);
            }
        }
    }

    @Override
    public void sendProcessIMConnectState(IMConnectState state) {
        // Connection states have no fallback; with no client registered they are dropped.
        for (IRemoteServiceCallback callback : callbacks) {
            try {
                callback.processIMConnectState(state);
            } catch (RemoteException e) {
                lost(callback, e);
            }
        }
    }

    /**
     * Later sends skip the removed callback; the client must register again to receive anything.
     */
    private void lost(IRemoteServiceCallback callback, RemoteException e) {
        PALog.w(TAG, "client callback lost: " + e);
        callbacks.remove(callback);
    }
}
