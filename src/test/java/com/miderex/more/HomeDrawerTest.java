/*
 * Robolectric tests that drive the home screen, its navigation drawer and the account screens
 * through real logins against the test back end. The tests read and change the back end's
 * in-memory accounts, pets and paid users directly. Static helpers build screens, type into fields
 * and wait for the next started activity. logIn and signUp chain registration and login, so each
 * test starts from a fresh account with its own email. The tests cover drawer routing, the payment
 * gate for calling a vet, deactivating vet protect, deleting the account, the contact form's field
 * order, profile editing, and changing the email or password.
 */
package com.miderex.more;

import static com.miderex.more.Backend.dialogMessage;
import static com.miderex.more.Backend.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import app.invision.links.R;

import backend.BackendServer.Account;
import backend.BackendServer.Pet;

import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Activities.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home with its drawer, the pay gate, the profile and the account screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {
    /**
     * Starting the back end once per class sets the port properties before any screen builds its
     * client.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.server();
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debounce ends on the looper
    }

    /**
     * Returns right after the click; the caller decides what to wait for, since the reply may be a
     * dialog instead of a new screen.
     */
    static LoginActivity tryLogIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.emailET, email);
        type(login, R.id.passwordET, password);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    /** Logs in through the login screen; the intent of the screen it opens. */
    static Intent logIn(String email, String password) {
        LoginActivity login = tryLogIn(email, password);
        // peek leaves the intent in place so the wait can keep polling. get then removes it, so a
        // later wait sees only newer starts.
        waitUntil("next screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Compares class names, because the intent carries only the component name.
     */
    static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * The intent is checked and then passed to the new activity, so its extras reach that screen.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertScreen(screen, intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next(Activity activity) {
        waitUntil("next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looks the account up by email instead of id, and gives null once it has been deleted, which
     * the delete test relies on.
     */
    static Account account(String email) {
        return Backend.server().accounts.values().stream().filter(a -> email.equals(a.email)).findFirst().orElse(null);
    }

    static Menu drawer(Activity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    /** Signs up; the first login opens the profile (returned), the next ones home. */
    static ProfileActivity signUp(String email) {
        // Registering does not log in. The first login afterwards opens the profile, and that
        // profile is built from the login's intent.
        RegisterActivityTest.register(email, "secret1");
        return open(ProfileActivity.class, logIn(email, "secret1"));
    }

    /**
     * The second login of a new account lands on home, so signing up and logging in again yields a
     * home screen for a complete account.
     */
    private static HomeActivity newUserAtHome(String email) {
        signUp(email);
        return open(HomeActivity.class, logIn(email, "secret1"));
    }

    /**
     * Returns only a support AlertDialog; any other dialog type gives null.
     */
    private static AlertDialog latestDialog() {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = latestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The server's 1x1 picture, not a placeholder resource. */
    private static boolean showsServerPicture(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 1;
    }

    @Test
    public void headerShowsTheUserAndEveryItemOpensItsScreen() {
        HomeActivity home = newUserAtHome("hanna.home@example.com");
        // The drawer header is filled from the profile reply, so the test waits until the back
        // end's name for new accounts appears.
        waitUntil("header name", () -> text(home, R.id.tv_sideMenu_Name).equals("Anna Maria Keller"));
        // A new account has no vet protect, so the deactivate item is hidden.
        assertFalse(drawer(home).findItem(R.id.nav_deactivate_vet_protect).isVisible());
        // Each row holds the drawer item id, the screen it must open and the expected PetLicensing
        // extra; null means the extra is absent.
        Object[][] items = {
                {R.id.nav_petLicensing, OldPetLicensingActivity.class, "HomeLicence"},
                {R.id.nav_myPet, OldPetLicensingActivity.class, "HomeAddPet"},
                {R.id.nav_petServices, Referrals.class, null},
                {R.id.nav_lostOrFoundPet, ReportLostAndFoundActivity.class, null},
                {R.id.nav_reward, RewardsActivity.class, null},
                {R.id.nav_profile, ProfileActivity.class, null},
                {R.id.nav_contact_us, ContactusActivity.class, null},
                {R.id.nav_terms_conditions, NewTermsAndConditionActivity.class, null},
                {R.id.nav_vet_protect, VetProtectInfoActivity.class, null},
                {R.id.nav_home, HomeActivity.class, null},
        };
        for (Object[] item : items) {
            // performIdentifierAction runs the drawer's selection handler as a tap would. The
            // started intent is read at once with no wait, so routing has to start the screen
            // synchronously.
            drawer(home).performIdentifierAction((Integer) item[0], 0);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertScreen((Class<?>) item[1], started);
            assertEquals(item[2], started.getStringExtra("PetLicensing"));
        }

        // My pets lists the user's pet; the drawer's profile reply does not turn it into "no pets".
        Pet pet = new Pet();
        // The pet is put straight into the back end's map under the logged-in user's id, without
        // going through the app.
        pet.id = "90001";
        pet.userId = Constants.userID;
        Backend.server().pets.put(pet.id, pet);
        Activity pets = open(OldPetLicensingActivity.class, new Intent(home, OldPetLicensingActivity.class).putExtra("PetLicensing", "HomeAddPet"));
        // ll_background turning visible shows that the pets reply has been handled.
        waitUntil("pets", () -> pets.findViewById(R.id.ll_background).getVisibility() == View.VISIBLE);
        // The extra real time lets later replies, such as the drawer's profile reply, arrive
        // before the empty view is checked.
        Backend.settle(500);
        assertNotEquals(View.VISIBLE, pets.findViewById(R.id.fl_empty_screen).getVisibility());
    }

    @Test
    public void homeButtonsOpenTheScreensNothingElseOpensEachNamedByItsTitle() throws Exception {
        // Built without logging in, because these buttons only open screens.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The buttons are the children of the first child of the content frame's first child, so
        // this lookup depends on that layout nesting.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.fl_content_frame)).getChildAt(0)).getChildAt(0);
        StringBuilder opened = new StringBuilder();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            button.performClick();
            Intent intent = next(home);
            // Home buttons pass no extras, so each screen's title cannot come from the intent.
            assertNull(intent.getExtras());
            // Every started screen is really built, so an exception in its onCreate fails the
            // test.
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // AppCompat screens show their title on the support action bar; the others show it on
            // the activity.
            ActionBar bar = screen instanceof AppCompatActivity ? ((AppCompatActivity) screen).getSupportActionBar() : null;
            assertEquals(button.getText().toString(), String.valueOf(bar != null ? bar.getTitle() : screen.getTitle()));
            opened.append(screen.getClass().getSimpleName()).append(' ');
        }
        // The names follow the buttons' order in the layout, and the list must match exactly, so
        // adding or removing a button changes it.
        assertEquals("VetProtectActivity DonateAmountActivity HealthMonitorActivity HistoryActivity HourGlassActivity "
                + "AboutAppActivity NewPetServicesActivity ", opened.toString());
    }

    @Test
    public void callAVetIsGatedByPayment() {
        HomeActivity home = newUserAtHome("carl.gate@example.com");
        // A user who has not paid is sent to the packages screen, with package "0" and "false"
        // stored under keys suffixed with the user id.
        drawer(home).performIdentifierAction(R.id.nav_callVet, 0);
        assertScreen(PaymentPackages.class, next(home));
        assertEquals("0", CommonMethod.getPrefernces(home, Constants.PREF_KEY_PACKAGE_ID + Constants.userID));
        assertEquals("false", CommonMethod.getPrefernces(home, Constants.PREF_KEY_HAS_PAID_STRING + Constants.userID));

        // Marks the user as paid on the shared server; the finally block removes the mark so that
        // other tests see an unpaid user.
        Backend.server().paidUsers.add(Constants.userID);
        try {
            drawer(home).performIdentifierAction(R.id.nav_callVet, 0);
            assertScreen(ContactVetActivity.class, next(home));
        } finally {
            Backend.server().paidUsers.remove(Constants.userID);
        }
    }

    @Test
    public void vetProtectUserDeactivatesItFromTheDrawer() {
        signUp("vera.protect@example.com");
        // Set on the server before login, so the login reply turns vet protect on and the drawer
        // shows the deactivate item.
        account("vera.protect@example.com").isProtect = true;
        HomeActivity home = open(HomeActivity.class, logIn("vera.protect@example.com", "secret1"));
        assertTrue(drawer(home).findItem(R.id.nav_deactivate_vet_protect).isVisible());
        drawer(home).performIdentifierAction(R.id.nav_deactivate_vet_protect, 0);
        // Confirming the dialog sends the request; the toast, the hidden item, the cleared
        // preference and the server flag are then checked.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("deactivated", () -> "Vet protect has been deactivated".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(drawer(home).findItem(R.id.nav_deactivate_vet_protect).isVisible());
        assertFalse(CommonMethod.getPreferncesBoolean(home, Constants.PREF_KEY_USER_VET_PROTECT));
        assertFalse(account("vera.protect@example.com").isProtect);
    }

    @Test
    public void deleteAccountChecksTheFormRemovesTheAccountAndReturnsToLogin() {
        HomeActivity home = newUserAtHome("dora.delete@example.com");
        drawer(home).performIdentifierAction(R.id.nav_delete_acc, 0);
        // Idling lets the dialog show before its views are looked up.
        idle();
        AlertDialog dialog = latestDialog();
        EditText email = dialog.findViewById(R.id.et_email);
        EditText password = dialog.findViewById(R.id.et_password);
        // Checks stop at the first bad field, so a malformed email is reported before the empty
        // password is.
        email.setText("dora.delete-example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Incorrect Email Entered!", String.valueOf(email.getError()));
        email.setText("dora.delete@example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please enter your current password", String.valueOf(password.getError()));

        password.setText("secret1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The login screen starts only after the server's reply, so next() waits for it.
        assertScreen(LoginActivity.class, next(home));
        // The account is gone from the server, so the same credentials are refused at login
        // afterwards.
        assertNull(account("dora.delete@example.com"));
        tryLogIn("dora.delete@example.com", "secret1");
        waitUntil("refused", () -> "Invalid User".equals(dialogMessage()));
    }

    @Test
    public void contactUsChecksFieldsInOrderAndWritesTheEmail() {
        Activity contact = open(ContactusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactusActivity.class).putExtra("ComingFrom", "ContactVetsPlusMore"));
        Object[][] fields = {{R.id.textInput_name, "Please enter your Name", R.id.etName, "Sam"},
                {R.id.textInput_email, "Please enter your email address", R.id.etEmail, "sam@example.com"},
                {R.id.textInput_subject, "Please enter subject!", R.id.etSubject, "Vaccines"},
                {R.id.textInput_message, "Please type some message", R.id.etMessage, "When is the next one due?"}};
        // Each pass clicks send with only the earlier fields filled, expects the error on the next
        // field and no mail intent, and then fills that field.
        for (Object[] field : fields) {
            contact.findViewById(R.id.bt_Feedback).performClick();
            idle();
            assertEquals(field[1], String.valueOf(((TextInputLayout) contact.findViewById((Integer) field[0])).getError()));
            assertNull(shadowOf(contact).peekNextStartedActivity());
            type(contact, (Integer) field[2], (String) field[3]);
        }
        contact.findViewById(R.id.bt_Feedback).performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@sampleclinic.example", mail.getDataString());
        assertEquals("Vaccines", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body joins name, email and message with newlines and puts two spaces after each
        // label.
        assertEquals("User Name:  Sam\nUser Email:  sam@example.com\nWhen is the next one due?", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Accepting the general terms closes that screen immediately.
        Activity terms = Robolectric.buildActivity(NewTermsAndConditionActivity.class).setup().get();
        terms.findViewById(R.id.btnAccept).performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void profileIsShownAndSavedAfterSignUpAndFromTheDrawer() throws Exception {
        ProfileActivity profile = signUp("paul.profile@example.com");
        // After sign-up the profile opens without fromHome, so saving moves on to home; the drawer
        // path later keeps the screen open instead.
        assertFalse(profile.getIntent().getBooleanExtra("fromHome", false));
        // The fields fill in only after the profile reply arrives.
        waitUntil("profile", () -> text(profile, R.id.et_profile_first_name).equals("Anna Maria"));
        assertEquals("Keller", text(profile, R.id.et_profile_last_name));
        assertEquals("5551234", text(profile, R.id.et_profile_phone));
        assertEquals("paul.profile@example.com", text(profile, R.id.tv_profile_email));

        type(profile, R.id.et_profile_first_name, "Paula");
        type(profile, R.id.et_profile_phone, "5559876");
        File png = File.createTempFile("pick", ".png");
        // Writes the inline base64 bytes to a temporary .png file, which is then returned as the
        // picked picture.
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        profile.findViewById(R.id.iv_profile_picture).performClick();
        // The picture click starts a picker; its result is delivered with the file's URI as if the
        // user had chosen it.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        profile.findViewById(R.id.bt_save_profile).performClick();
        // Saving after sign-up opens home, and the toast confirms the update.
        HomeActivity home = open(HomeActivity.class, next(profile));
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        Account account = Backend.server().accounts.get(Constants.userID);
        assertEquals("5559876", account.phone);
        // The uploaded picture is stored under the server's uploads path.
        assertTrue(account.picturePath.startsWith(Backend.server().baseUrl() + "uploads/"));
        // The header must show both the new first name and the downloaded picture.
        waitUntil("header", () -> text(home, R.id.tv_sideMenu_Name).equals("Paula Keller")
                && showsServerPicture(home.findViewById(R.id.iv_sideMenu_Image)));

        drawer(home).performIdentifierAction(R.id.nav_profile, 0);
        ProfileActivity fromHome = open(ProfileActivity.class, shadowOf(home).getNextStartedActivity());
        waitUntil("saved profile", () -> text(fromHome, R.id.et_profile_phone).equals("5559876")
                && showsServerPicture(fromHome.findViewById(R.id.iv_profile_picture)));
        type(fromHome, R.id.et_profile_last_name, "Keller-Berg");
        fromHome.findViewById(R.id.bt_save_profile).performClick();
        // Saving from the drawer path updates the header on this same screen, which stays open.
        waitUntil("header", () -> text(fromHome, R.id.tv_sideMenu_Name).equals("Paula Keller-Berg"));
        assertFalse(fromHome.isFinishing());
    }

    /** From the profile: an email without "@", a wrong password, the change; then only the new credentials log in. */
    private void change(String email, int openButton, Class<? extends Activity> screen, int submit, int newField,
                        int badField, String newEmail, String newPassword, String toast) {
        // One flow serves both changes. badField is the field first made malformed: the new email
        // for an email change, or the current email for a password change. It is restored before
        // the wrong-password attempt.
        ProfileActivity profile = signUp(email);
        profile.findViewById(openButton).performClick();
        Activity change = open(screen, shadowOf(profile).getNextStartedActivity());
        type(change, R.id.et_CurrentEmail, email);
        type(change, R.id.et_CurrentPassword, "wrong1");
        type(change, newField, newField == R.id.et_NewEmail ? newEmail : newPassword);
        // Keeps the field's valid text so it can be put back after the format check.
        String good = text(change, badField);
        type(change, badField, "no-at-sign");
        change.findViewById(submit).performClick();
        // The format check is local, so the error is set without waiting for the server.
        assertEquals("Incorrect Email Entered!", String.valueOf(((EditText) change.findViewById(badField)).getError()));
        idle();
        type(change, badField, good);
        change.findViewById(submit).performClick();
        // The server refuses the wrong current password, and its message appears in a dialog.
        waitUntil("refusal", () -> "Current email or password is incorrect".equals(latestDialogMessage()));
        idle();
        type(change, R.id.et_CurrentPassword, "secret1");
        change.findViewById(submit).performClick();
        Intent login = next(change);
        assertScreen(LoginActivity.class, login);
        // FLAG_ACTIVITY_CLEAR_TASK leaves login as the only screen after a change.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // The new credentials reach home, and the old pair is then refused.
        assertScreen(HomeActivity.class, logIn(newEmail, newPassword));
        tryLogIn(email, "secret1");
        waitUntil("old credentials refused", () -> "Invalid User".equals(dialogMessage()));
    }

    @Test
    public void changeEmailFromTheProfile() {
        // For an email change the new email is the field checked for format, and the password
        // stays the same.
        change("eva.old@example.com", R.id.bt_profile_change_email, ChangeEmailActivity.class, R.id.bt_change_email,
                R.id.et_NewEmail, R.id.et_NewEmail, "eva.new@example.com", "secret1", "Email has been changed!!");
    }

    @Test
    public void changePasswordFromTheProfile() {
        // For a password change the current email is the field checked for format; the email stays
        // the same while the password changes.
        change("pia.password@example.com", R.id.bt_profile_change_password, ChangePasswordActivity.class, R.id.bt_change_password,
                R.id.et_NewPassword, R.id.et_CurrentEmail, "pia.password@example.com", "secret2", "Password has been changed!!");
    }
}
