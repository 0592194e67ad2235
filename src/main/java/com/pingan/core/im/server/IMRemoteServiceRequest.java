/*
 * A process-wide singleton. init binds PAIMRemoteService, and onServiceConnected registers the
 * callback before publishing the binder, so a request made before registration succeeds returns
 * false. stopService unregisters, unbinds, clears the binder and stops the service, in that order.
 */
package com.pingan.core.im.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.IMConnectState;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.StatusPacket;

/**
 * The client's side of the IM service: binds PAIMRemoteService, registers the callback that
 * hands the service's packets and states to PAIMApi, and passes the client's requests on to the
 * service's binder. Requests made while the service is not bound are dropped (logged); sends
 * report it by returning false.
 */
public class IMRemoteServiceRequest {

    private static final String TAG = IMRemoteServiceRequest.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile IMRemoteServiceRequest instance;

    private Context context;
    /**
     * Written on the main thread by the ServiceConnection and read by request from any thread,
     * hence volatile.
     */
    private volatile IRemoteServiceAidlInterface service;
    /**
     * Result of bindService, guarded by the synchronized methods; it stops a second bind.
     */
    private boolean bound;

    /**
     * Binder calls run on binder threads and are passed straight to PAIMApi.
     */
    private final IRemoteServiceCallback callback = new IRemoteServiceCallback.Stub() {
        @Override
        public void processPacket(PAPacket packet) {
            PAIMApi.getInstance().processPacket(packet);
        }

        @Override
        public void processStatusPacket(StatusPacket packet) {
            PAIMApi.getInstance().processStatusPacket(packet);
        }

        @Override
        public void processIMConnectState(IMConnectState state) {
            PAIMApi.getInstance().processIMConnectState(state);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            IRemoteServiceAidlInterface bound = IRemoteServiceAidlInterface.Stub.asInterface(binder);
            PALog.i(TAG, "onServiceConnected " + name + " " + bound);
            // asInterface gives null for a null binder, in which case nothing is registered.
            if (bound != null) {
                try {
                    bound.registerCallback(callback);
                    // Published only after registerCallback succeeds, so a non-null service always
                    // has the callback registered.
                    service = bound;
                } catch (RemoteException e) {
                    PALog.e(TAG, "registerCallback: " + e);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding is kept, so bound stays true; Android calls onServiceConnected again
            // when the service comes back, which registers the callback again.
            service = null;
        }
    };

    public static IMRemoteServiceRequest getInstance() {
        if (instance == null) {
            synchronized (IMRemoteServiceRequest.class) {
                if (instance == null) {
                    instance = new IMRemoteServiceRequest();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // The application context outlives any activity that calls init, so the singleton does not
        // hold a shorter-lived context.
        this.context = context.getApplicationContext();
        bind();
    }

    private synchronized void bind() {
        // Calling init and startService repeatedly binds only once.
        if (!bound) {
            bound = context.bindService(new Intent(context, PAIMRemoteService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public synchronized void startService() {
        // Started as well as bound, so the service keeps running even if unbound.
        context.startService(new Intent(context, PAIMRemoteService.class));
        bind();
    }

    public synchronized void stopService() {
        // Unregistering goes first, while the binder is still held; after unbindService the binder
        // is no longer used.
        request("unregisterCallback", s -> s.unregisterCallback(callback));
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        service = null;
        context.stopService(new Intent(context, PAIMRemoteService.class));
    }

    private interface Request {
        void on(IRemoteServiceAidlInterface service) throws RemoteException;
    }

    /** Makes the request of the bound service; false (logged) when there is none or it failed. */
    private boolean request(String name, Request request) {
        // The volatile field is read once, so the null check and the call use the same binder even
        // if a disconnect clears the field meanwhile.
        IRemoteServiceAidlInterface current = service;
        if (current == null) {
            PALog.w(TAG, name + ": the IM service is not bound");
            return false;
        }
        try {
            request.on(current);
            return true;
        } catch (RemoteException e) {
            PALog.e(TAG, name + ": " + e);
            return false;
        }
    }

    public void requestConnection() {
        request("requestConnection", IRemoteServiceAidlInterface::requestConnection);
    }

    public void requestDisconnect() {
        request("requestDisconnect", IRemoteServiceAidlInterface::requestDisconnect);
    }

    public void requestLoginSuccess() {
        request("requestLoginSuccess", IRemoteServiceAidlInterface::requestLoginSuccess);
    }

    public void requestLoginAccesstoken() {
        request("requestLoginAccesstoken", IRemoteServiceAidlInterface::requestLoginAccesstoken);
    }

    public boolean isSocketConnection() {
        // A lambda cannot assign a local variable, so the answer goes through a one-element array;
        // the result is false when not bound or when the call fails.
        final boolean[] connected = new boolean[1];
        return request("isSocketConnection", s -> connected[0] = s.isSocketConnection()) && connected[0];
    }

    /** Queues the packet in the service; false when the service can't take it. */
    public boolean doSend(PAPacket packet) {
        // False when no service is bound or the call throws RemoteException.
        return request("doSend", s -> s.doSend(packet));
    }

    /** Sends the packet at once on the calling thread, past the service's queue. */
    public void doSendNew(PAPacket packet) {
        // The outcome is discarded; a failure only shows up in the log.
        request("doSendNew", s -> s.doSendNew(packet));
    }
}
