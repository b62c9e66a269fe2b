package com.CrashReport;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception with the screen it happened on, then hands it to the handler that
 * was the default before any screen set this one.
 */
public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static Thread.UncaughtExceptionHandler original;
    private final String screen;

    public CustomUncaughtExceptionHandler(Activity activity) {
        screen = activity.getClass().getSimpleName();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (original == null && !(current instanceof CustomUncaughtExceptionHandler)) original = current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashReport", "Crash on " + screen + " in thread " + thread.getName(), throwable);
        if (original != null) original.uncaughtException(thread, throwable);
    }
}
