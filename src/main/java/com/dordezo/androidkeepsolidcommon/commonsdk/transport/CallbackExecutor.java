/*
 * Runs Callables on a supplied ExecutorService and reports each outcome to a VPNUCallback on the
 * Android main thread. submit wraps the task so that a result goes to notifySuccess and a
 * KSException goes to notifyException. Both of those reach the main thread through
 * runOnMainThread.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport;

import android.os.Handler;
import android.os.Looper;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class CallbackExecutor {

    /**
     * Both are bound to the main Looper once, when the class loads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Thread mainThread = Looper.getMainLooper().getThread();

    private ExecutorService executor;

    public CallbackExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    private <T> void notifyException(KSException e, VPNUCallback<T> callback) {
        if (callback != null) {
            final KSException ex = e;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onException(ex);
                }
            });
        }
    }

    private <T> void notifySuccess(T result, VPNUCallback<T> callback) {
        if (callback != null) {
            final T data = result;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data);
                }
            });
        }
    }

    private void runOnMainThread(Runnable runnable) {
        // Off the main thread, the callback is posted and runs later. On the main thread, it runs
        // immediately, before this call returns.
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public <T> Future<T> submit(final Callable<T> callable, final VPNUCallback<T> callback) {
        return executor.submit(new Callable<T>() {
            @Override
            public T call() throws Exception {
                T result;
                try {
                    result = callable.call();
                    notifySuccess(result, callback);
                    return result;
                } catch (KSException e) {
                    // On KSException the future completes with null. Any other exception escapes
                    // to Future.get, and the callback is not called.
                    notifyException(e, callback);
                }
                return null;
            }
        });
    }
}
