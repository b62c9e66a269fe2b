/*
 * Drives the registration screen under Robolectric against a back end started once for the class.
 * fill builds a fresh screen and types a whole form. register submits a valid form and waits for
 * the hand-over to the login screen. The tests cover a duplicate email, the message for each form
 * check, and the terms link. Each fill builds a new activity, so no case inherits another's form
 * state.
 */
package com.miderex.more;

import static com.miderex.more.Backend.dialogMessage;
import static com.miderex.more.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.invision.links.R;

import com.zaltadex.app.vetspet.Activities.NewTermsAndConditionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * Runs once before all tests of the class, so they share its data, such as users already
     * registered.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.server();
    }

    /**
     * Last name and phone are fixed, so only the five given values differ between cases; agree
     * sets the box directly, without a click.
     */
    static RegisterActivity fill(String first, String email, String password, String confirm, boolean agree) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.firstname)).setText(first);
        ((EditText) activity.findViewById(R.id.lastname)).setText("Keller");
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.phone)).setText("5551234");
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((EditText) activity.findViewById(R.id.confirm_password)).setText(confirm);
        ((CheckBox) activity.findViewById(R.id.agree_chk)).setChecked(agree);
        return activity;
    }

    /** Registers through the screen and waits for it to hand over to login. */
    static void register(String email, String password) {
        // Same password twice and the box ticked, so no form check can stop the request.
        RegisterActivity activity = fill("Anna Maria", email, password, password, true);
        activity.findViewById(R.id.bt_my_register).performClick();
        // The reply comes asynchronously; peekNextStartedActivity leaves the start queued, so the
        // condition can be asked again until the login screen is next.
        waitUntil("login screen", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        assertEquals("Successfully registered", ShadowToast.getTextOfLatestToast());
        // Takes the checked start off the queue once it has been verified.
        shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void registersOnceAndRefusesTheSameEmailAgain() {
        // The address must be new to the back end when this test begins, or the first registration
        // never reaches login.
        register("anna.register@example.com", "secret1");

        RegisterActivity again = fill("Anna Maria", "anna.register@example.com", "secret1", "secret1", true);
        again.findViewById(R.id.bt_my_register).performClick();
        // The refusal is a toast, not a start; the assert below checks that nothing was started.
        waitUntil("refusal", () -> "User already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(again).peekNextStartedActivity());
    }

    @Test
    public void formChecksShowTheirOwnMessages() {
        // Each row holds first name, email, password, confirmation, agree flag as text and
        // expected message; each breaks one rule, e.g. the third differs only in its confirmation.
        String[][] cases = {
                {"Anna", "no-at-sign", "secret1", "secret1", "true", "Enter valid email"},
                {"Anna", "a@example.com", "abc", "abc", "true", "Password too short"},
                {"Anna", "a@example.com", "secret1", "secret2", "true", "Password and Confirm Password don't match"},
                {"", "a@example.com", "secret1", "secret1", "true", "All fields are mandatory."},
                {"Anna", "a@example.com", "secret1", "secret1", "false", "Terms and Conditions not accepted"},
        };
        for (String[] c : cases) {
            // parseBoolean gives true only for "true" in any case, so the last row leaves the box
            // unticked.
            RegisterActivity activity = fill(c[0], c[1], c[2], c[3], Boolean.parseBoolean(c[4]));
            activity.findViewById(R.id.bt_my_register).performClick();
            // Compared right after the click, with no wait for the back end.
            assertEquals(c[5], dialogMessage());
        }
    }

    @Test
    public void termsLinkOpensTheTermsScreen() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The sentence is split across two views, and only the second one is clicked to open the
        // terms.
        assertEquals("I agree to the Terms and Conditions", ((TextView) activity.findViewById(R.id.termsTV)).getText().toString()
                + ((TextView) activity.findViewById(R.id.termsTV2)).getText());
        activity.findViewById(R.id.termsTV2).performClick();
        assertEquals(NewTermsAndConditionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Builds the terms screen as well, so a failure in its setup fails this test.
        Robolectric.buildActivity(NewTermsAndConditionActivity.class).setup();
    }
}
