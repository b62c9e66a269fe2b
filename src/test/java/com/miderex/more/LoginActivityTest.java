/*
 * Drives the login screen under Robolectric against a backend started once for the class. Each
 * login builds a fresh activity, types the two fields and clicks the button, then reads which
 * screen the activity starts or which dialog text it shows. Accounts come from the register helper
 * of RegisterActivityTest, so state carried from one login to the next lives only in preferences
 * and on the server. The last test builds login and register calls without sending them and
 * inspects where the password ends up.
 */
package com.miderex.more;

import static com.miderex.more.Backend.dialogMessage;
import static com.miderex.more.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import app.invision.links.R;

import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @BeforeClass
    public static void startBackend() {
        // Started before any test so the screens' network calls have a server to reach.
        Backend.server();
    }

    private static LoginActivity login(String email, String password) {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the fields are filled.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.emailET)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordET)).setText(password);
        // The click returns at once; server replies arrive later, which is why callers wait with
        // waitUntil instead of asserting straight away.
        activity.findViewById(R.id.loginBtn).performClick();
        return activity;
    }

    private static String nextScreen(LoginActivity activity) {
        // The peek leaves the intent queued and the next line consumes it, so a second call on the
        // same activity waits for a further start.
        waitUntil("next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns the fully qualified class name, matching Class.getName() in the assertions.
        return next.getComponent().getClassName();
    }

    @Test
    public void firstLoginAfterSignUpOpensProfileThenHome() {
        RegisterActivityTest.register("anna.login@example.com", "secret1");

        LoginActivity first = login("anna.login@example.com", "secret1");
        assertEquals(ProfileActivity.class.getName(), nextScreen(first));
        // The key is per user: the constant prefix joined to the user id that login stored in
        // Constants.userID.
        String paidKey = Constants.PREF_KEY_HAS_PAID_STRING + Constants.userID;
        // The preference stays empty until the payment status reply is handled, so the wait is for
        // any value and the check for "false" follows.
        waitUntil("payment status", () -> !CommonMethod.getPrefernces(first, paidKey).isEmpty());
        assertEquals("false", CommonMethod.getPrefernces(first, paidKey));
        assertEquals(Constants.userID, CommonMethod.getPrefernces(first, Constants.PREF_KEY_USER_ID));
        assertFalse(CommonMethod.getPreferncesBoolean(first, Constants.PREF_KEY_USER_VET_PROTECT));

        // The same account now goes home instead of to the profile; since this is a new activity,
        // the difference comes from state kept after the first login.
        LoginActivity second = login("anna.login@example.com", "secret1");
        assertEquals(HomeActivity.class.getName(), nextScreen(second));
    }

    @Test
    public void refusalsShowTheirMessages() {
        login("blocked@example.com", "wrong-password");
        // Server refusals arrive asynchronously and are waited for, while the two local checks
        // below are asserted right after the click, before any reply could come.
        waitUntil("invalid user", () -> "Invalid User".equals(dialogMessage()));
        login("blocked@example.com", "blocked123");
        waitUntil("blocked user", () -> "User is blocked".equals(dialogMessage()));
        login("no-at-sign", "secret1");
        assertEquals("Enter valid email", dialogMessage());
        login("anna@example.com", "");
        assertEquals("Enter password", dialogMessage());
    }

    @Test
    public void passwordsTravelInTheRequestBodyNotInItsAddress() throws Exception {
        com.zaltadex.app.vetspet.retrofit.WebService service =
                com.zaltadex.app.vetspet.retrofit.WebServiceFactory.getWebServiceInstanceWithDefaultInterceptor(RuntimeEnvironment.getApplication());
        for (okhttp3.Request request : new okhttp3.Request[] {
                service.loginUser("anna@example.com", "secret1", "", "", "android", "", "linkmyvet").request(),
                service.register("Anna", "Berg", "anna@example.com", "secret1", "555", "User", "linkmyvet", "", "false").request()}) {
            // The URL is the failure message, so a failing run shows where the password appeared.
            assertFalse(request.url().toString(), request.url().toString().contains("secret1"));
            okio.Buffer body = new okio.Buffer();
            // writeTo serializes the form body; its UTF-8 text must hold the form-encoded pair
            // "password=secret1".
            request.body().writeTo(body);
            assertTrue(body.readUtf8().contains("password=secret1"));
        }
    }

    @Test
    public void aLoginReplyLackingANameShowsAnError() {
        RegisterActivityTest.register("nils.login@example.com", "secret1");
        HomeDrawerTest.account("nils.login@example.com").lastname = null; // an account kept without a last name
        login("nils.login@example.com", "secret1");
        // The login reply for this account lacks its last name, and the screen reports a generic
        // server error instead of moving on.
        waitUntil("error", () -> "Unable to get response from server".equals(dialogMessage()));
    }
}
