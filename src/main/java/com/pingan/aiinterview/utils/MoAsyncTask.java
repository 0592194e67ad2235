/*
 * Wraps an AsyncTask so that running tasks can be cancelled as a group and each one ends in either
 * onSuccess or onCancelled. Each MoAsyncTask owns one InnerTask, which forwards the AsyncTask
 * callbacks back to it. The optional Tracker holds a task from construction until InnerTask's
 * completion callbacks unregister it. The volatile mCancelled flag, set by cancel or by a rejected
 * start, decides which end hook runs. Starting picks the shared serial or pooled AsyncTask
 * executor, and the cancelPrevious variants first cancel tracked tasks of the same runtime class.
 */
package com.pingan.aiinterview.utils;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * 对AsyncTask的封装，可通过Tracker集中取消任务
 */
public abstract class MoAsyncTask<Params, Progress, Result> {
    private final Tracker mTracker;
    private final InnerTask<Params, Progress, Result> mInnerTask;
    private static final Executor SERIAL_EXECUTOR = AsyncTask.SERIAL_EXECUTOR;
    private static final Executor PARALLEL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
    /**
     * Written on whichever thread cancels and read on the main thread in onPostExecute, hence
     * volatile.
     */
    private volatile boolean mCancelled;

    /**
     * @param tracker 用于跟踪并管理Task，尤其是在Activity结束的时候，可以集中的取消所有执行中和等待中的Task
     */
    public MoAsyncTask(Tracker tracker) {
        // Registering in the constructor means a task is tracked even before it starts, until a
        // completion callback removes it or the Tracker drops it.
        mTracker = tracker;
        if (mTracker != null) {
            mTracker.add(this);
        }
        // There is one InnerTask per instance, and an AsyncTask runs only once, so each
        // MoAsyncTask can be started only once.
        mInnerTask = new InnerTask<Params, Progress, Result>(this);
    }

    final void unregisterSelf() {
        if (mTracker != null) {
            mTracker.remove(this);
        }
    }

    public final void cancel(boolean interrupt) {
        // 注意，要在这里设置mCancelled，不能通过mInnerTask在onCancelled中间接设定
        // 因为mOwner要根据mCancelled来判断是取消还是成功
        mCancelled = true;
        mInnerTask.cancel(interrupt);
    }

    protected void onPreExecute() {
    }

    abstract protected Result doInBackground(Params... arg0);

    protected void onCancelled(Result result) {
    }

    protected void onSuccess(Result result) {
    }


    /**
     * 并发执行
     */
    public final MoAsyncTask<Params, Progress, Result> executeParallel(
            Params... arg0) {
        return executeInternal(PARALLEL_EXECUTOR, false, arg0);
    }
    public final MoAsyncTask<Params, Progress, Result> execute(Executor executor, Params... arg0){
        return executeInternal(executor, false, arg0);
    }


    /**
     * 顺序执行
     */
    public final MoAsyncTask<Params, Progress, Result> executeSerial(
            Params... arg0) {
        return executeInternal(SERIAL_EXECUTOR, false, arg0);
    }

    public final MoAsyncTask<Params, Progress, Result> cancelPreviousAndExecuteParallel(
            Params... arg0) {
        return executeInternal(PARALLEL_EXECUTOR, true, arg0);
    }

    public final MoAsyncTask<Params, Progress, Result> cancelPreviousAndExecuteSerial(
            Params... arg0) {
        return executeInternal(SERIAL_EXECUTOR, true, arg0);
    }

    private MoAsyncTask<Params, Progress, Result> executeInternal(
            Executor executor, boolean cancelPreviouseTaskIfTheTypeIsTheSame,
            Params... arg0) {
        if (cancelPreviouseTaskIfTheTypeIsTheSame) {
            // The cancelPrevious variants need a Tracker to find the other tasks; without one they
            // throw IllegalStateException before anything runs.
            if (mTracker == null) {
                throw new IllegalStateException();
            }
            // Matching uses the exact runtime class, so tasks created from the same anonymous
            // subclass declaration replace one another.
            mTracker.cancelOthers(this);
        }

        try {
            mInnerTask.executeOnExecutor(executor, arg0);
        } catch (RejectedExecutionException e) {
            // The executor refused the task, so it will never run. End it as cancelled.
            e.printStackTrace();
            // Here onCancelled(null) runs on the calling thread, not on the main thread as it does
            // on the AsyncTask path.
            mCancelled = true;
            unregisterSelf();
            onCancelled(null);
        } catch (Exception e) {
            // Other exceptions are printed, and the task is still returned; these include the
            // IllegalStateException that AsyncTask throws when started a second time.
            e.printStackTrace();
        }

        // Returning this lets the caller keep the handle for cancel or get.
        return this;
    }

    /**
     * @param runnable 在后台执行，不使用Tracker
     */
    public static MoAsyncTask<Void, Void, Void> runAsyncParallel(final Runnable runnable) {
        return runAsyncInternal(PARALLEL_EXECUTOR, runnable);
    }

    public static MoAsyncTask<Void, Void, Void> runAsyncSerial(final Runnable runnable) {
        return runAsyncInternal(SERIAL_EXECUTOR, runnable);
    }

    private static MoAsyncTask<Void, Void, Void> runAsyncInternal(final Executor executor, final Runnable runnable) {
        // With a null tracker the task is never tracked, so cancellAllInterrupt cannot reach it;
        // it is started with cancelPrevious set to false.
        MoAsyncTask<Void, Void, Void> t = new MoAsyncTask<Void, Void, Void>(null) {
            @Override
            protected Void doInBackground(Void... arg0) {
                runnable.run();
                return null;
            }
        };
        // The varargs array is passed as null; doInBackground here does not read it.
        return t.executeInternal(executor, false, (Void[]) null);
    }

    public final Result get() throws InterruptedException,
            ExecutionException {
        // Blocks until the background work ends; AsyncTask.get throws CancellationException if the
        // task was cancelled.
        return mInnerTask.get();
    }

    private static class InnerTask<Params2, Progress2, Result2> extends
            AsyncTask<Params2, Progress2, Result2> {
        private final MoAsyncTask<Params2, Progress2, Result2> mOwner;

        public InnerTask(
                MoAsyncTask<Params2, Progress2, Result2> owner) {
            mOwner = owner;
        }

        @Override
        protected void onPreExecute() {
            mOwner.onPreExecute();
        }

        @Override
        protected Result2 doInBackground(Params2... arg0) {
            return mOwner.doInBackground(arg0);
        }

        @Override
        public void onCancelled(Result2 result) {
            // Unregistering first means the Tracker no longer lists the task by the time the
            // subclass hook runs.
            mOwner.unregisterSelf();
            mOwner.onCancelled(result);
        }

        @Override
        public void onPostExecute(Result2 result) {
            mOwner.unregisterSelf();

            // cancel sets mCancelled before the AsyncTask's own flag, so a result can reach here
            // after cancel was called; it is then reported as cancelled.
            if (mOwner.mCancelled) {
                mOwner.onCancelled(result);
            } else {
                mOwner.onSuccess(result);
            }
        }
    }

    public static class Tracker {
        /**
         * Every access to this list synchronizes on the list itself.
         */
        private final LinkedList<MoAsyncTask<?, ?, ?>> mTasks;

        public Tracker() {
            mTasks = new LinkedList<MoAsyncTask<?, ?, ?>>();
        }

        private void add(MoAsyncTask<?, ?, ?> task) {
            synchronized (mTasks) {
                mTasks.add(task);
            }
        }

        private void remove(MoAsyncTask<?, ?, ?> task) {
            synchronized (mTasks) {
                mTasks.remove(task);
            }
        }

        public void cancellAllInterrupt() {
            synchronized (mTasks) {
                // cancel(true) also interrupts a running doInBackground; the list is cleared
                // afterwards, so later unregisterSelf calls find nothing to remove.
                for (MoAsyncTask<?, ?, ?> task : mTasks) {
                    if (task != null) {
                        task.cancel(true);
                    }
                }
                mTasks.clear();
            }
        }

        /**
         * 取消其余来自同一个类的task
         */
        void cancelOthers(MoAsyncTask<?, ?, ?> notCancel) {
            Class<?> cls = notCancel.getClass();
            synchronized (mTasks) {
                // Matches are collected first and removed after the loop, because removing from a
                // LinkedList during a for-each over it throws ConcurrentModificationException.
                ArrayList<MoAsyncTask<?, ?, ?>> toRemove = new ArrayList<MoAsyncTask<?, ?, ?>>();
                for (MoAsyncTask<?, ?, ?> task : mTasks) {
                    // Tasks are compared by identity and exact class, so a subclass of the
                    // caller's class is left running.
                    if (task != notCancel && task.getClass().equals(cls)) {
                        task.cancel(true);
                        toRemove.add(task);
                    }
                }
                for (MoAsyncTask<?, ?, ?> task : toRemove) {
                    mTasks.remove(task);
                }
            }
        }
    }
}
