package com.miderex.more;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import backend.BackendServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helpers: the back-end stand-ins on free ports, started before the app's Constants is read,
 * and waits on the main looper for Retrofit's callbacks.
 */
public final class Backend {
    private static BackendServer server;

    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.startAll(0, 0, 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("vetspet.port", String.valueOf(server.port()));
            System.setProperty("vetspet.pusherport", String.valueOf(server.pusher.port()));
            System.setProperty("vetspet.wsport", String.valueOf(server.calls.port()));
        }
        return server;
    }

    /**
     * FileProvider keeps the folders of its authority for the life of the process, as on a device,
     * where they never move; each Robolectric test has folders of its own.
     */
    public static void forgetFileProviderFolders() {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Runs the main looper until the condition holds, failing after twenty seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper for a while of real time, so that replies in flight are handled. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil("settling", () -> System.currentTimeMillis() > end);
    }

    /** The message of the newest dialog, or null when none is showing. */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private Backend() {
    }
}
