// Stand-in for Google Play services: a result worked out on a background thread, handed to its callback on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class PendingResult<R> {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "gms-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CountDownLatch done = new CountDownLatch(1);
    private final Function<Status, R> failure;
    private R result;
    private ResultCallback<? super R> callback;

    /** Runs work off the main thread; an exception it throws, or a timeout in await, becomes failure's result. */
    public PendingResult(Callable<R> work, Function<Status, R> failure) {
        this.failure = failure;
        WORKERS.execute(() -> {
            R value;
            try {
                value = work.call();
            } catch (Exception e) {
                value = failure.apply(new Status(Status.INTERNAL_ERROR));
            }
            ResultCallback<? super R> waiting;
            synchronized (this) {
                result = value;
                waiting = callback;
            }
            done.countDown();
            if (waiting != null) deliver(waiting, value);
        });
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        R ready;
        synchronized (this) {
            this.callback = callback;
            ready = result;
        }
        if (ready != null) deliver(callback, ready);
    }

    /** Blocks (off the main thread) until the result is there, at most for the given time. */
    public R await(long time, TimeUnit unit) {
        try {
            if (done.await(time, unit)) {
                synchronized (this) {
                    return result;
                }
            }
            return failure.apply(new Status(Status.TIMEOUT));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return failure.apply(new Status(Status.INTERRUPTED));
        }
    }

    private void deliver(ResultCallback<? super R> callback, R value) {
        mainHandler.post(() -> callback.onResult(value));
    }
}
