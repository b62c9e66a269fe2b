/*
 * Exercises the pet screens (the licensing carousel, the three-step profile wizard, the licence
 * fee screen and the older list and form) under Robolectric against the back end from
 * Backend.server(). Helpers create a fresh account for each test from a shared id counter, seed
 * pets on the server, find wizard steps and carousel pages among the live fragments, and click
 * while draining the main looper so queued work runs before the next check. Constants.userID is
 * static and set by newUser, so every test starts by calling it, while the server's maps last
 * across tests.
 */
package com.zaltadex.app.vetspet;

import static com.miderex.more.Backend.dialogMessage;
import static com.miderex.more.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.invision.links.R;

import backend.BackendServer;

import com.miderex.healthcheck.bean.Pet;
import com.miderex.healthcheck.data.Constants;
import com.miderex.more.Backend;
import com.miderex.more.ChatActivity;
import com.miderex.more.MyPetsActivity;
import com.miderex.more.PetProfile;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaltadex.app.vetspet.Activities.GetMembershipActivity;
import com.zaltadex.app.vetspet.Activities.OldPetLicensingActivity;
import com.zaltadex.app.vetspet.Activities.OldPetProfileActivity;
import com.zaltadex.app.vetspet.Activities.SelectRadiusActivity;
import com.zaltadex.app.vetspet.Fragments.OldViewPetFragment;
import com.zaltadex.app.vetspet.Fragments.PetProfileFirstFragment;
import com.zaltadex.app.vetspet.Fragments.PetProfileSecondFragment;
import com.zaltadex.app.vetspet.Fragments.PetProfileThirdFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyPetsTest {
    /**
     * One counter for account and pet ids; the first incrementAndGet gives 50001, so ids never
     * repeat and stay clear of small fixed ids.
     */
    private static final AtomicInteger IDS = new AtomicInteger(50_000);
    private static final BackendServer server = Backend.server();

    @After
    public void endClickDebounce() {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's debounce is static and ends on the looper
    }

    /** A new account with no pets, logged in. */
    static String newUser() {
        BackendServer.Account a = new BackendServer.Account();
        a.id = String.valueOf(IDS.incrementAndGet());
        a.firstname = "Pat";
        a.lastname = "Owner";
        server.accounts.put(a.id, a);
        // Logs in and returns the id in one step.
        return Constants.userID = a.id;
    }

    /** A pet the logged-in user already has on the server. */
    static BackendServer.Pet pet(String name) {
        BackendServer.Pet p = new BackendServer.Pet();
        p.id = String.valueOf(IDS.incrementAndGet());
        // Owned by whoever is logged in, so newUser has to come first.
        p.userId = Constants.userID;
        p.animalName = name;
        // Species is stored as a code; the wizard test expects choosing "Dog" to store this same
        // "1".
        p.selectSpecies = "1";
        p.sex = "Male";
        p.age = "3";
        // The chained assignment gives breed, colour and weight the same placeholder.
        p.breed = p.color = p.weight = "x";
        server.pets.put(p.id, p);
        return p;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // peek waits without taking the intent; get then removes it, so the next call sees the
        // following screen.
        waitUntil("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static OldPetLicensingActivity list(String mode) {
        return Robolectric.buildActivity(OldPetLicensingActivity.class, new Intent().putExtra("PetLicensing", mode)).setup().get();
    }

    /** The wizard's step, once the pager shows it. */
    static <F extends Fragment> View page(FragmentActivity a, Class<F> type, int step) {
        ViewPager pager = a.findViewById(R.id.vp_pet_profile);
        // The fragment must have a view and the pager must stand on step, so a step still being
        // built or not yet scrolled to is not returned.
        waitUntil(type.getSimpleName(), () -> find(a, type) != null && pager.getCurrentItem() == step);
        return find(a, type).getView();
    }

    private static Fragment find(FragmentActivity a, Class<?> type) {
        // Fragments without a view are skipped, and the first match wins.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) return f;
        return null;
    }

    /** The carousel page showing the named pet. */
    static View card(OldPetLicensingActivity a, String name) {
        waitUntil("page of " + name, () -> cardOrNull(a, name) != null);
        return cardOrNull(a, name);
    }

    private static View cardOrNull(OldPetLicensingActivity a, String name) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Pages are told apart by the pet name they show.
            if (f instanceof OldViewPetFragment && f.getView() != null
                    && name.equals(text(f.getView(), R.id.tv_lic_pet_name))) return f.getView();
        }
        return null;
    }

    static void fill(View root, Object... idsAndTexts) {
        // Arguments come in id and text pairs, e.g. fill(v, R.id.et_breed, "Beagle") sets one
        // field.
        for (int i = 0; i < idsAndTexts.length; i += 2) ((TextView) root.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void pickPhoto(OldPetProfileActivity wizard) throws Exception {
        // A small 40 by 30 PNG in a temp file, handed back below as the picker's file URI.
        File f = File.createTempFile("pet", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // fab_add_pic starts the picker, and its result carries the file's URI.
        click(wizard.getWindow().getDecorView(), R.id.fab_add_pic);
        Intent pick = shadowOf(wizard).getNextStartedActivity();
        shadowOf(wizard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    private void fillFirstStepsAndGoOn(OldPetProfileActivity wizard) {
        View first = page(wizard, PetProfileFirstFragment.class, 0);
        fill(first, R.id.et_animal_name, "Rex", R.id.spn_species, "Dog", R.id.et_breed, "Beagle", R.id.et_age, "3",
                R.id.et_color, "Brown", R.id.et_weight, "20");
        first.findViewById(R.id.rb_order_male).performClick();
        click(first, R.id.bt_next);
        click(page(wizard, PetProfileSecondFragment.class, 1), R.id.bt_next);
    }

    static void click(View v, int id) {
        v.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted before the test looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Confirms the most recent dialog and lets its work run.
     */
    static void ok() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<BackendServer.Pet> myPets() {
        // Reads the server directly, keeping only the logged-in user's pets.
        return server.pets.values().stream().filter(p -> p.userId.equals(Constants.userID)).collect(Collectors.toList());
    }

    static void photoLoaded(String url) {
        // The loader's memory cache keys begin with the URL followed by "_", so a match means the
        // photo has been loaded.
        waitUntil("photo " + url, () -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(url + "_")));
    }

    @Test
    public void newUserAddsAPetWithPhotoThroughTheWizard() throws Exception {
        newUser();
        OldPetLicensingActivity empty = list("HomeAddPet");
        // A new user has no pets, so the empty screen shows.
        waitUntil("empty screen", () -> empty.findViewById(R.id.fl_empty_screen).getVisibility() == View.VISIBLE);
        click(empty.getWindow().getDecorView(), R.id.bt_add_pet);
        OldPetProfileActivity wizard = next(empty, OldPetProfileActivity.class);
        pickPhoto(wizard);

        fillFirstStepsAndGoOn(wizard);
        // Done on the third step saves the pet and returns to the carousel.
        click(page(wizard, PetProfileThirdFragment.class, 2), R.id.bt_done);

        OldPetLicensingActivity pets = next(wizard, OldPetLicensingActivity.class);
        View rex = card(pets, "Rex");
        assertEquals("Beagle, Brown", text(rex, R.id.tv_lic_pet_detail));
        // Choosing "Dog" stores species "1".
        assertEquals("1", myPets().get(0).selectSpecies);
        // The uploaded photo's URL is loaded on the new card.
        photoLoaded(myPets().get(0).image);
    }

    @Test
    public void wizardStepsRefuseMissingFields() {
        newUser();
        // Built directly with the extras for a new pet; clickable true keeps the fields editable.
        OldPetProfileActivity wizard = Robolectric.buildActivity(OldPetProfileActivity.class, new Intent()
                .putExtra(Constants.PET_ID, "-1").putExtra("activityName", "HomeAddPet").putExtra("clickable", true)).setup().get();
        View first = page(wizard, PetProfileFirstFragment.class, 0);
        click(first, R.id.bt_next);
        // Validation stops at the first missing field and names it.
        assertEquals("Please enter animal name", dialogMessage());
        ((EditText) first.findViewById(R.id.et_animal_name)).setText("Rex");
        click(first, R.id.bt_next);
        assertEquals("Please enter species", dialogMessage());
        fillFirstStepsAndGoOn(wizard);
        View third = page(wizard, PetProfileThirdFragment.class, 2);
        // Yes on the tracker shows its fields; with only the company filled in, Done is refused.
        third.findViewById(R.id.rb_pet_tracker_yes).performClick();
        assertEquals(View.VISIBLE, third.findViewById(R.id.ll_pet_tracker_container).getVisibility());
        ((EditText) third.findViewById(R.id.tracker_company)).setText("TrackCo");
        click(third, R.id.bt_done);
        assertEquals("Please ensure mandatory fields", dialogMessage());
        // Nothing was saved for this user.
        assertEquals(0, myPets().size());
    }

    @Test
    public void wizardStepsGoOnAfterARotationAndKeepWhatWasEntered() {
        newUser();
        ActivityController<OldPetProfileActivity> wizard = Robolectric.buildActivity(OldPetProfileActivity.class, new Intent()
                .putExtra(Constants.PET_ID, "-1").putExtra("activityName", "HomeAddPet").putExtra("clickable", true)).setup();
        fill(page(wizard.get(), PetProfileFirstFragment.class, 0), R.id.et_animal_name, "Rex", R.id.spn_species, "Dog",
                R.id.et_breed, "Beagle", R.id.et_age, "3", R.id.et_color, "Brown", R.id.et_weight, "20");
        // recreate rebuilds the activity and its fragments as on rotation, so get() has to be
        // called again because the old instance is gone.
        wizard.recreate();
        click(page(wizard.get(), PetProfileFirstFragment.class, 0), R.id.bt_next);
        page(wizard.get(), PetProfileSecondFragment.class, 1);
        wizard.recreate();
        click(page(wizard.get(), PetProfileSecondFragment.class, 1), R.id.bt_next);
        click(page(wizard.get(), PetProfileThirdFragment.class, 2), R.id.bt_done);
        next(wizard.get(), OldPetLicensingActivity.class);
        // Both rotations kept the values typed on the first step.
        assertEquals("Rex|Beagle|20", myPets().get(0).animalName + "|" + myPets().get(0).breed + "|" + myPets().get(0).weight);
    }

    @Test
    public void petPagesSurviveARotation() {
        newUser();
        pet("Rex");
        ActivityController<OldPetLicensingActivity> pets = Robolectric.buildActivity(OldPetLicensingActivity.class,
                new Intent().putExtra("PetLicensing", "HomeAddPet")).setup();
        card(pets.get(), "Rex");
        pets.recreate();
        // The carousel comes back after recreate instead of closing.
        assertFalse(pets.get().isFinishing());
        card(pets.get(), "Rex");
    }

    @Test
    public void editSavesTheSamePetAndDeleteRemovesIt() throws Exception {
        newUser();
        BackendServer.Pet rex = pet("Rex");
        pet("Bella");
        OldPetLicensingActivity pets = list("HomeAddPet");
        // Edit on Rex's card opens the wizard with his data.
        click(card(pets, "Rex"), R.id.tv_edit_pet);
        OldPetProfileActivity wizard = next(pets, OldPetProfileActivity.class);
        View first = page(wizard, PetProfileFirstFragment.class, 0);
        assertEquals("Rex", text(first, R.id.et_animal_name));
        assertFalse(first.findViewById(R.id.et_animal_name).isEnabled()); // the list passes clickable=false
        // A new photo replaces Rex's image.
        pickPhoto(wizard);
        click(first, R.id.bt_next);
        click(page(wizard, PetProfileSecondFragment.class, 1), R.id.bt_next);
        click(page(wizard, PetProfileThirdFragment.class, 2), R.id.bt_done);

        pets = next(wizard, OldPetLicensingActivity.class);
        card(pets, "Rex");
        // Still two pets, so editing updated Rex instead of adding one.
        assertEquals(2, myPets().size());
        // rex is the server's own object, so the uploaded image shows up on it.
        assertNotEquals("", rex.image);

        click(card(pets, "Rex"), R.id.tv_delete_pet);
        ok();
        // After a delete the list starts a fresh copy of itself.
        OldPetLicensingActivity after = next(pets, OldPetLicensingActivity.class);
        card(after, "Bella");
        assertFalse(server.pets.containsKey(rex.id));

        server.pets.remove(myPets().get(0).id); // deleted elsewhere meanwhile
        click(card(after, "Bella"), R.id.tv_delete_pet);
        ok();
        // Deleting a pet the server no longer has ends with this toast.
        waitUntil("refusal", () -> "Some Problem!!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void everyModeShowsTheEmptyScreenOrPagesWithItsActions() {
        // Each row pairs a list mode with the label its page action shows, or null when the action
        // is hidden.
        String[][] modes = {{"HomeAddPet", "Delete"}, {"HomeLicence", null}, {"Call", "Call"}, {"Message", "Message"}, {"lostAPet", "Report"}};
        // One account without pets and one owning Rex; the loop switches Constants.userID between
        // them.
        String empty = newUser();
        String owner = newUser();
        BackendServer.Pet rex = pet("Rex");
        for (String[] mode : modes) {
            Constants.userID = empty;
            OldPetLicensingActivity none = list(mode[0]);
            waitUntil(mode[0] + " empty", () -> none.findViewById(R.id.fl_empty_screen).getVisibility() == View.VISIBLE);
            Constants.userID = owner;
            OldPetLicensingActivity some = list(mode[0]);
            View page = card(some, "Rex");
            // The drawer shows the account name set in newUser.
            waitUntil("drawer profile", () -> "Pat Owner".equals(text(some.getWindow().getDecorView(), R.id.tv_sideMenu_Name)));
            assertEquals(mode[0], View.GONE, some.findViewById(R.id.fl_empty_screen).getVisibility());
            View action = page.findViewById(R.id.tv_delete_pet);
            if (mode[1] == null) assertEquals(View.GONE, action.getVisibility());
            else assertEquals(mode[1], ((TextView) action).getText().toString());
        }
        // In these two modes the page action starts a screen for the pet; Constants.userID is
        // still the owner, as left by the loop.
        for (String[] m : new String[][] {{"Message", ChatActivity.class.getName()}, {"lostAPet", SelectRadiusActivity.class.getName()}}) {
            OldPetLicensingActivity a = list(m[0]);
            click(card(a, "Rex"), R.id.tv_delete_pet);
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(m[1], started.getComponent().getClassName());
            assertEquals(rex.id, started.getStringExtra(Constants.PET_ID)); // both name it "petId"
        }
    }

    @Test
    public void licenceShowsNumberExpiryOrRenewAndTheFeeTotal() {
        newUser();
        pet("Rex");
        BackendServer.Pet bella = pet("Bella"), max = pet("Max");
        bella.is_licensed = max.is_licensed = "1";
        bella.license_no = "L-100";
        // Bella's licence runs a year ahead and Max's ran out yesterday.
        bella.expiry_date = LocalDate.now().plusYears(1).toString();
        max.license_no = "L-7";
        max.expiry_date = LocalDate.now().minusDays(1).toString();
        OldPetLicensingActivity pets = list("HomeLicence");
        View b = card(pets, "Bella");
        assertEquals("L-100", text(b, R.id.txt_lic_no));
        String[] ymd = bella.expiry_date.split("-");
        // The screen shows the ISO date's parts in reverse order, day-month-year.
        assertEquals(ymd[2] + "-" + ymd[1] + "-" + ymd[0], text(b, R.id.txt_expiry_date));
        // A valid licence hides the get or renew action.
        assertEquals(View.GONE, b.findViewById(R.id.tv_get_license).getVisibility());
        View m = card(pets, "Max");
        assertEquals("Renew License", text(m, R.id.tv_get_license));
        assertEquals("Expired : ", text(m, R.id.txt_expire));

        // Rex has no licence, so the fee screen offers a new registration.
        click(card(pets, "Rex"), R.id.tv_get_license);
        GetMembershipActivity fee = next(pets, GetMembershipActivity.class);
        assertEquals(View.VISIBLE, fee.findViewById(R.id.btn_new_reg).getVisibility());
        assertEquals(View.GONE, fee.findViewById(R.id.btn_renew).getVisibility());
        // Totals run 25.0 for spayed, plus 12.5 for the caller tag to 37.5, 72.5 after switching
        // to not spayed, and 60.0 without the tag.
        int[] taps = {R.id.btn_spayed, R.id.cb_callerTag, R.id.btn_notsyaped, R.id.cb_callerTag};
        String[] totals = {"25.0$", "37.5$", "72.5$", "60.0$"};
        for (int i = 0; i < taps.length; i++) {
            fee.findViewById(taps[i]).performClick();
            assertEquals(totals[i], text(fee.getWindow().getDecorView(), R.id.tv_total_amount));
        }
        // A second fee screen from the same intent starts fresh.
        ActivityController<GetMembershipActivity> turned = Robolectric.buildActivity(GetMembershipActivity.class, fee.getIntent()).setup();
        turned.get().findViewById(R.id.btn_spayed).performClick();
        turned.get().findViewById(R.id.cb_callerTag).performClick();
        turned.recreate(); // the device turns
        // Both choices survive the rotation: 25.0 plus 12.5.
        assertEquals("37.5$", text(turned.get().getWindow().getDecorView(), R.id.tv_total_amount));
        turned.get().findViewById(R.id.cb_callerTag).performClick();
        // Unticking the tag after the rotation takes the 12.5 off again.
        assertEquals("25.0$", text(turned.get().getWindow().getDecorView(), R.id.tv_total_amount));

        pets = list("HomeLicence");
        click(card(pets, "Max"), R.id.tv_get_license);
        // Max's expired licence opens the renewal path.
        assertEquals(View.VISIBLE, next(pets, GetMembershipActivity.class).findViewById(R.id.btn_renew).getVisibility());
    }

    @Test
    public void olderScreensListSearchOpenAndSaveAPet() {
        newUser();
        MyPetsActivity myPets = Robolectric.buildActivity(MyPetsActivity.class).setup().get();
        Backend.settle(500);
        assertEquals(0, ((ListView) myPets.findViewById(R.id.listview)).getCount());
        myPets.findViewById(R.id.addPet).performClick();
        PetProfile form = next(myPets, PetProfile.class);
        fill(form.getWindow().getDecorView(), R.id.animal_name, "Bella", R.id.age, "2", R.id.breed, "Pug", R.id.color, "Black",
                R.id.weight_lbs, "9");
        // Without a species chosen, the form refuses to save.
        form.findViewById(R.id.saveLayout).performClick();
        assertEquals("All fields are Mandatory on this screen.", dialogMessage());
        ((Spinner) form.findViewById(R.id.spinnerSpacies)).setSelection(2);
        // Spinner position 2 is saved as species "2".
        form.findViewById(R.id.saveLayout).performClick();
        // Rex is added on the server behind the form, so the reloaded list shows both pets.
        pet("Rex");

        MyPetsActivity listed = next(form, MyPetsActivity.class);
        ListView rows = listed.findViewById(R.id.listview);
        waitUntil("two pets", () -> rows.getCount() == 2);
        assertEquals("Bella", ((Pet) rows.getItemAtPosition(0)).getAnimalName());
        assertEquals("2", ((Pet) rows.getItemAtPosition(0)).getSelectSpecies());
        ((EditText) listed.findViewById(R.id.search_txt)).setText("REX");
        // The search ignores case: "REX" finds Rex.
        waitUntil("search", () -> rows.getCount() == 1);
        rows.performItemClick(null, 0, 0);
        // Tapping a row passes the chosen Pet as a serializable extra.
        Pet opened = (Pet) shadowOf(listed).getNextStartedActivity().getSerializableExtra(Constants.PET_DATA);
        assertEquals("Rex", opened.getAnimalName());
    }
}
