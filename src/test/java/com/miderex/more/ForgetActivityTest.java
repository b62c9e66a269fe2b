/*
 * Robolectric tests of the forgot-password screen against the test back end. A registered email
 * gets a confirmation dialog whose OK button finishes the screen. An unknown email gets a refusal
 * message. A malformed or empty email is rejected on the field without waiting for any reply.
 */
package com.miderex.more;

import static com.miderex.more.Backend.dialogMessage;
import static com.miderex.more.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import app.invision.links.R;

import com.zaltadex.app.vetspet.Activities.ForgetActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForgetActivityTest {
    @BeforeClass
    public static void startBackend() {
        Backend.server();
    }

    /**
     * Runs after every test so that a debounce left by one test's click cannot swallow the first
     * click of the next test.
     */
    @After
    public void endClickDebounce() {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's debounce is static and ends on the looper
    }

    /**
     * Each call builds a new activity, fills in the email and clicks submit without waiting;
     * callers wait for the outcome they expect.
     */
    private static ForgetActivity submit(String email) {
        ForgetActivity activity = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_email_old)).setText(email);
        activity.findViewById(R.id.bt_submit).performClick();
        return activity;
    }

    /**
     * Only a showing support AlertDialog counts, so a dismissed dialog or another dialog type
     * reads as "no reply yet".
     */
    private static String latestMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof android.support.v7.app.AlertDialog) || !dialog.isShowing()) return null;
        return String.valueOf(((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    @Test
    public void registeredEmailGetsTheLinkAndOkCloses() {
        ForgetActivity activity = submit("owner@example.com");
        // The reply comes from a network call, so the looper is run until a dialog shows.
        waitUntil("reply", () -> latestMessage() != null);
        assertEquals("We have sent a link to your Email Address. Please Check it", latestMessage());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("close", activity::isFinishing);
    }

    @Test
    public void unknownOrMalformedEmailIsRefused() {
        submit("nobody@example.com");
        waitUntil("reply", () -> latestMessage() != null);
        assertEquals("No account is registered with this email", latestMessage());

        // Nothing is awaited here: the malformed address is rejected locally, which sets the field
        // error and starts an animation on the field.
        EditText field = submit("no-at-sign").findViewById(R.id.et_email_old);
        assertEquals("Incorrect Email Entered!", String.valueOf(field.getError()));
        assertNotNull(field.getAnimation());
        // The debounce from the previous click has to end before the next submit, or the
        // empty-field click would not be handled.
        endClickDebounce();
        EditText empty = submit("").findViewById(R.id.et_email_old);
        assertEquals("Your Field is empty", String.valueOf(empty.getError()));
    }
}
