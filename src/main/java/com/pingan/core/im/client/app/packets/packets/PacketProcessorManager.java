/*
 * Keeps one shared, ordered list of packet processors, at most one per exact class, and dispatches
 * each received packet to them. addPacketProcessor must run before bindPacketProcessorListener for
 * the same class, since binding looks up the processor already added. processPacket builds one
 * task per processor that checks accept and then processes the packet. With a handler set, each
 * task is posted to it; otherwise all tasks run at once on the caller's thread, in list order.
 */
package com.pingan.core.im.client.app.packets.packets;

import android.content.Context;
import android.os.Handler;

import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The packet processors of the app, in the order they were added. Every received packet (see
 * IMClientReceiver) goes to each processor that accepts it, on the handler's thread when one is
 * set.
 */
public class PacketProcessorManager {

    private static final String TAG = PacketProcessorManager.class.getSimpleName();

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a
     * half-built instance.
     */
    private static volatile PacketProcessorManager instance;

    /**
     * A copy-on-write list lets processPacket iterate while processors are being added, without
     * locking; the loop sees the list as it was when iteration began.
     */
    private final List<BasePacketProcessor> processors = new CopyOnWriteArrayList<>();
    private Handler handler;

    public static PacketProcessorManager getInstance() {
        if (instance == null) {
            synchronized (PacketProcessorManager.class) {
                if (instance == null) {
                    instance = new PacketProcessorManager();
                }
            }
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Creates the processor with its no-argument constructor; a class already added is kept. */
    public void addPacketProcessor(Class<? extends BasePacketProcessor> processorClass, Context context) {
        // find compares exact classes, so a subclass of an added processor counts as a different
        // processor and is added beside it.
        if (find(processorClass) != null) {
            return;
        }
        try {
            // newInstance needs a public no-argument constructor; when it fails the error is
            // logged and nothing is added, so later binds to that class find no processor.
            BasePacketProcessor processor = processorClass.newInstance();
            processor.setContext(context);
            processors.add(processor);
        } catch (InstantiationException | IllegalAccessException e) {
            PALog.e(TAG, "addPacketProcessor " + processorClass.getName() + ": " + e);
        }
    }

    /** Binds the listener to the added processor of that class. */
    public void bindPacketProcessorListener(Class<? extends BasePacketProcessor> processorClass,
                                            PacketProcessorListener listener) {
        BasePacketProcessor processor = find(processorClass);
        // A listener bound to a class that was never added is dropped without any error.
        if (processor != null) {
            processor.packetlisteners.add(listener);
        }
    }

    private BasePacketProcessor find(Class<? extends BasePacketProcessor> processorClass) {
        for (BasePacketProcessor processor : processors) {
            if (processor.getClass() == processorClass) {
                return processor;
            }
        }
        return null;
    }

    public void processPacket(final PAPacket packet) {
        for (final BasePacketProcessor processor : processors) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (processor.accept(packet)) {
                            processor.processPacket(packet);
                        }
                    } catch (RuntimeException e) {
                        // With the catch switch off the exception escapes the task: on the
                        // caller's thread it stops the remaining processors, and when posted it is
                        // thrown on the handler's thread.
                        if (!PAIMApi.isIS_CATCH_PROCESS_PACKET_EXCEPTION()) {
                            throw e;
                        }
                        PALog.e(TAG, processor.TAG + " failed: " + PALog.getExceptionAllinformation(e));
                    }
                }
            };
            if (handler == null) {
                run.run();
            } else {
                handler.post(run);
            }
        }
    }
}
