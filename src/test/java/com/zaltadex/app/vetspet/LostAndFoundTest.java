/*
 * Drives the lost and found screens end to end under Robolectric against the back end from
 * Backend.server(), whose pets, reports, accounts and uploads maps the tests seed beforehand and
 * inspect afterwards. Each test builds activities by hand, feeds each one the intent the previous
 * screen started, and uses waitUntil for asynchronous results. Helpers fake the device: location
 * permissions and fixes go through the LocationManager shadow, gallery picks through
 * GalleryProvider, and camera shots run MainCameraActivity and deliver its result. The server and
 * static fields such as Constants.userID outlive each test, so tests use their own ids and
 * latitudes.
 */
package com.zaltadex.app.vetspet;

import static com.miderex.more.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import app.invision.links.R;

import backend.BackendServer;

import com.miderex.healthcheck.data.Constants;
import com.miderex.more.Backend;
import com.zaltadex.app.vetspet.Activities.MainCameraActivity;
import com.zaltadex.app.vetspet.Activities.MyChattingActivity;
import com.zaltadex.app.vetspet.Activities.OldPetLicensingActivity;
import com.zaltadex.app.vetspet.Activities.PetFoundActivity;
import com.zaltadex.app.vetspet.Activities.PetImagesActivity;
import com.zaltadex.app.vetspet.Activities.PetLostActivity;
import com.zaltadex.app.vetspet.Activities.ReportLostAndFoundActivity;
import com.zaltadex.app.vetspet.Activities.SelectRadiusActivity;
import com.zaltadex.app.vetspet.Adapters.LostAndFoundAdapter;
import com.zaltadex.app.vetspet.util.ScreenSlidePagerAdapter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Lost and found reports. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesShadow.class)
public class LostAndFoundTest {
    /**
     * Reports and pets seeded with this id count as the signed-in user's own.
     */
    private static final String ME = "1";
    /**
     * Static, so every test in the class shares this server and its maps.
     */
    private static final BackendServer SERVER = Backend.server(); // before the app reads its settings

    @Before
    public void signIn() {
        // Constants.userID is static and one test overwrites it, so it is reset before each test.
        Constants.userID = ME;
    }

    @After
    public void idle() {
        // Runs work still queued on the main looper so that it does not carry over into the next
        // test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static Location at(double lat, double lng) {
        // A GPS fix stamped with the current time, for simulateLocation and setLastKnownLocation.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The device reports where it is; the screen names the place and the radius it sees. */
    private static AutoCompleteTextView locate(SelectRadiusActivity screen, double lat, double lng, String place) {
        // simulateLocation reaches only listeners that are already registered, so the screen has
        // to have asked for updates first.
        waitUntil("location request", () -> !shadowOf(locations()).getLocationUpdateListeners().isEmpty());
        shadowOf(locations()).simulateLocation(at(lat, lng));
        AutoCompleteTextView search = screen.findViewById(R.id.actv_search_location);
        // The hint reads "<place> (<n> KM )", so matching the name plus " (" shows that reverse
        // geocoding has filled it.
        waitUntil("current place", () -> search.getHint().toString().startsWith(place + " ("));
        return search;
    }

    /** Taps "add picture" and the dialog's row (0 camera, 1 gallery); returns the screen started. */
    private static Intent addPicture(Activity screen, int row) {
        screen.findViewById(R.id.iv_add_image).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(row);
        // getNextStartedActivityForResult also removes the intent from the queue, so each call
        // sees only the screen that this tap started.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** Takes a picture on the camera screen started by from and hands it back. */
    private static void takePicture(Activity from, Intent camera) {
        // Built from the very intent the caller sent, so the camera screen reads the caller's
        // extras.
        MainCameraActivity shot = Robolectric.buildActivity(MainCameraActivity.class, camera).setup().get();
        shot.findViewById(R.id.iv_capture).performClick();
        // The save button turning visible marks that capture has finished.
        waitUntil("picture taken", () -> shot.findViewById(R.id.iv_save).getVisibility() == View.VISIBLE);
        shot.findViewById(R.id.iv_save).performClick();
        // Delivers the camera's result code and intent to from as the answer to its camera
        // request, so from's onActivityResult gets the picture.
        shadowOf(from).receiveResult(camera, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
    }

    /** Width x height of a report photo as the back end keeps it. */
    private static String size(BackendServer.ReportImage image) throws IOException {
        // The upload key is the URL's last segment, e.g. ".../uploads/82101.jpg" gives
        // "82101.jpg", the same key under which report() stores the bytes.
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(SERVER.uploads.get(image.url.substring(image.url.lastIndexOf('/') + 1))));
        return picture.getWidth() + "x" + picture.getHeight();
    }

    private static BackendServer.Report sent(java.util.function.Predicate<BackendServer.Report> which) {
        // findFirst().get() throws NoSuchElementException when no stored report matches, which
        // fails the test.
        return SERVER.reports.values().stream().filter(which).findFirst().get();
    }

    @Test
    public void lostPetReportedAtASearchedPlaceShowsNearIt() throws Exception {
        grantLocation();
        // Rex belongs to ME, so the pet chooser shows a page for him.
        BackendServer.Pet rex = new BackendServer.Pet();
        rex.id = "9001";
        rex.userId = ME;
        rex.animalName = "Rex";
        SERVER.pets.put(rex.id, rex);
        ReportLostAndFoundActivity list = Robolectric.buildActivity(ReportLostAndFoundActivity.class).setup().get();
        // Reporting a lost pet first opens the pet chooser.
        list.findViewById(R.id.bt_report_lost).performClick();
        OldPetLicensingActivity pets = Robolectric.buildActivity(OldPetLicensingActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ViewPager pager = pets.findViewById(R.id.vp_add_pet);
        // The pager's fragments come up asynchronously, so page 0 has to be registered before its
        // view is used.
        waitUntil("pet page", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0
                && ((ScreenSlidePagerAdapter) pager.getAdapter()).getRegisteredFragment(0) != null);
        ((ScreenSlidePagerAdapter) pager.getAdapter()).getRegisteredFragment(0).getView().findViewById(R.id.tv_delete_pet).performClick();
        // The pet page's tv_delete_pet action, tapped above, is what starts SelectRadiusActivity
        // here.
        SelectRadiusActivity screen = Robolectric.buildActivity(SelectRadiusActivity.class,
                shadowOf(pets).getNextStartedActivity()).setup().get();
        // With no fix yet, sending only shows the fetching toast.
        screen.findViewById(R.id.btn_send_report).performClick();
        assertEquals("Fetching location..", getTextOfLatestToast());
        AutoCompleteTextView search = locate(screen, 40.7128, -74.0060, "Springfield Zoo, Springfield");

        search.requestFocus();
        // Typing a query fills the autocomplete adapter from the geocoder that PlacesShadow
        // shadows, and exactly one place is expected for "station".
        search.setText("station");
        waitUntil("places", () -> search.getAdapter().getCount() == 1);
        search.showDropDown();
        ListPopupWindow places = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        // Measured to an exact 600 by 600 so that the layout below creates the row view that the
        // click at position 0 needs.
        places.getListView().measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        places.getListView().layout(0, 0, 600, 600); // nothing lays the drop-down out on this host
        places.performItemClick(0);
        // The hint switches to the chosen place, followed by a whole number of KM.
        waitUntil("searched place", () -> search.getHint().toString().matches("Springfield Station \\(\\d+ KM \\)"));

        // One camera picture and then four from the gallery reach the limit of five.
        takePicture(screen, addPicture(screen, 0));
        // Each pass reopens the dialog and takes the gallery request, and GalleryProvider.pick(n)
        // writes picture n and returns its content URI as the result.
        for (int n = 1; n <= 4; n++) shadowOf(screen).receiveResult(addPicture(screen, 1), Activity.RESULT_OK, GalleryProvider.pick(n));
        // With five pictures attached, the add button answers with a toast.
        screen.findViewById(R.id.iv_add_image).performClick();
        assertEquals("You can add five images max", getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_description)).setText("Red collar, very shy");
        screen.findViewById(R.id.btn_send_report).performClick();
        // Sending is asynchronous; the screen finishing marks that it is done.
        waitUntil("sent", screen::isFinishing);
        assertEquals("Your lost report has been sent!", getTextOfLatestToast());
        // Matched by pet id because the shared server may hold reports from other tests.
        BackendServer.Report lost = sent(r -> rex.id.equals(r.petId));
        // The radius is the hint's digits, e.g. "Springfield Station (3 KM )" gives "3"; the
        // latitude 40.75 is not the device fix 40.7128, so the report carries the searched place's
        // position.
        assertEquals("Springfield Station|Red collar, very shy|40.75|" + search.getHint().toString().replaceAll("\\D", ""),
                String.join("|", lost.location, lost.detail, lost.latitude, lost.radius));
        assertEquals(5, lost.images.size());
        assertEquals("640x480", size(lost.images.get(0))); // the camera's frame, not a gallery picture

        // The new list screen starts from this last known fix, set close to the reported place,
        // and Rex's report should come first.
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(40.76, -73.98));
        RecyclerView rows = Robolectric.buildActivity(ReportLostAndFoundActivity.class).setup().get().findViewById(R.id.rv_lost_found);
        waitUntil("reported pet near the place", () -> rows.getChildCount() > 0 && text(rows.getChildAt(0), R.id.tv_lost_pet_name).equals("Rex"));
    }

    @Test
    public void foundPetNeedsAPhotoThenSendsItsDetails() throws Exception {
        grantLocation();
        ReportLostAndFoundActivity list = Robolectric.buildActivity(ReportLostAndFoundActivity.class).setup().get();
        // A found report goes straight to SelectRadiusActivity, with no pet chooser in between.
        list.findViewById(R.id.bt_report_found).performClick();
        SelectRadiusActivity screen = Robolectric.buildActivity(SelectRadiusActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        locate(screen, 41.0, -74.5, "Shelbyville Park, Shelbyville");
        int[] fields = {R.id.sp_found_species, R.id.et_found_breed, R.id.et_found_color, R.id.et_found_weight, R.id.et_found_sex};
        String[] values = {"Cat", "Manx", "Cream", "4", "Female"};
        // Fields and values pair up by index.
        for (int i = 0; i < fields.length; i++) ((EditText) screen.findViewById(fields[i])).setText(values[i]);
        // rb_taken selects the action that is stored as "Have you taken the pet".
        screen.findViewById(R.id.rb_taken).performClick();
        screen.findViewById(R.id.btn_send_report).performClick();
        // With the details filled in but no picture, sending is refused.
        assertEquals("Please insert atleast one picture!", getTextOfLatestToast());

        takePicture(screen, addPicture(screen, 0));
        screen.findViewById(R.id.btn_send_report).performClick();
        waitUntil("sent", screen::isFinishing);
        // Matched by the breed "Manx", which none of the reports seeded here use.
        BackendServer.Report found = sent(r -> "Manx".equals(r.breed));
        // With no search, the place is the geocoded name of the device fix, and the single camera
        // picture gives a count of 1.
        assertEquals("Cat|Cream|4|Female|Have you taken the pet|Shelbyville Park, Shelbyville|1", String.join("|",
                found.species, found.color, found.weight, found.sex, found.action, found.location, "" + found.images.size()));
        assertEquals("640x480", size(found.images.get(0)));
    }

    @Test
    public void turningLocationOnFromTheSettingsPromptAddsNoPhoto() {
        // With both providers off, the screen opens the location settings as soon as it starts.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        SelectRadiusActivity screen = Robolectric.buildActivity(SelectRadiusActivity.class,
                new Intent().putExtra("NewPetProfileActivity", "Lost").putExtra("petId", "9002")).setup().get();
        waitUntil("settings prompt", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // Location is turned on and granted before the settings result arrives, as if the user
        // enabled it there.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        grantLocation();
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
        // Called directly to hand the screen the grant, in place of a system permission dialog.
        screen.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Coming back from settings must not be taken for a picture result, so the image list
        // stays empty.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv_multiple_pet_images)).getAdapter().getItemCount());
        // Once permission is in place, the screen asks for location and names the place as usual.
        locate(screen, 40.7128, -74.0060, "Springfield Zoo, Springfield");
    }

    @Test
    public void aLostReportWhereTheGeocoderKnowsNoAddressStillSendsItsPlace() {
        grantLocation();
        BackendServer.Pet bella = new BackendServer.Pet();
        bella.id = "9003";
        bella.userId = ME;
        SERVER.pets.put(bella.id, bella);
        // A copy of the known places, restored in finally below.
        List<Address> known = new ArrayList<>(PlacesShadow.PLACES);
        PlacesShadow.PLACES.clear(); // a remote spot: the device finds no address for it
        try {
            SelectRadiusActivity screen = Robolectric.buildActivity(SelectRadiusActivity.class,
                    new Intent().putExtra("NewPetProfileActivity", "Lost").putExtra("petId", "9003")).setup().get();
            waitUntil("location request", () -> !shadowOf(locations()).getLocationUpdateListeners().isEmpty());
            shadowOf(locations()).simulateLocation(at(45.5, -80.25));
            // Without an address the hint still ends with its radius; String.valueOf turns a null
            // hint into "null" instead of throwing.
            waitUntil("radius", () -> String.valueOf(((TextView) screen.findViewById(R.id.actv_search_location)).getHint()).endsWith(" KM )"));
            screen.findViewById(R.id.btn_send_report).performClick();
            waitUntil("sent", screen::isFinishing);
            BackendServer.Report lost = sent(r -> "9003".equals(r.petId));
            // The fix is sent as it was given: 45.5 and -80.25.
            assertEquals("45.5|-80.25", lost.latitude + "|" + lost.longitude);
        } finally {
            // Restored even when an assertion fails, so later tests can still geocode.
            PlacesShadow.PLACES.addAll(known);
        }
    }

    @Test
    public void aPictureTheStorageCannotTakeIsNotHandedBack() throws IOException {
        // Started without an intent, as a standalone camera screen.
        MainCameraActivity shot = Robolectric.buildActivity(MainCameraActivity.class).setup().get();
        shot.findViewById(R.id.iv_capture).performClick();
        waitUntil("picture taken", () -> shot.findViewById(R.id.iv_save).getVisibility() == View.VISIBLE);
        File pictures = shot.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Swapping the pictures directory for a plain file with the same name makes writing the
        // picture into it fail.
        assertTrue(pictures.delete() && pictures.createNewFile()); // the storage takes no picture file
        shot.findViewById(R.id.iv_save).performClick();
        // The camera stays open and shows a toast instead of returning a picture.
        assertFalse(shot.isFinishing());
        assertEquals("Unable to save the picture", getTextOfLatestToast());
    }

    /** A report already in the store, at lat, 10.0, with its photos served by the stand-in. */
    private static BackendServer.Report report(String id, String userId, String tag, double lat, int photos) {
        BackendServer.Report x = new BackendServer.Report();
        x.id = id;
        x.userId = userId;
        x.tag = tag;
        // Stored as text, e.g. 10.001 becomes "10.001".
        x.latitude = String.valueOf(lat);
        x.longitude = "10.0";
        x.detail = "Seen by the pond";
        x.species = "Cat";
        x.breed = "Siamese";
        x.petName = "Bella";
        for (int i = 0; i < photos; i++) {
            BackendServer.ReportImage image = new BackendServer.ReportImage();
            // Image ids are the report id followed by the index, e.g. report 8210 gets photos
            // 82100 and 82101, which the editing test relies on.
            image.id = id + i;
            // Stored under "<id>.jpg", the same name the URL below ends in, so downloads and
            // size() find the bytes.
            SERVER.uploads.put(image.id + ".jpg", new byte[] {(byte) 0xFF, (byte) 0xD8});
            image.url = SERVER.baseUrl() + "uploads/" + image.id + ".jpg";
            x.images.add(image);
        }
        SERVER.reports.put(id, x);
        return x;
    }

    /** The lost and found list near lat, 10.0, once it shows count rows. */
    private static RecyclerView reportsNear(double lat, int count) {
        grantLocation();
        // Each call replaces the last known fix, so the list built next is centred on lat, 10.0.
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(lat, 10.0));
        RecyclerView rows = Robolectric.buildActivity(ReportLostAndFoundActivity.class).setup().get().findViewById(R.id.rv_lost_found);
        // The count has to match exactly, so each test seeds its reports at a latitude of its own,
        // away from the other tests' reports.
        waitUntil("reports near me", () -> rows.getAdapter() != null && rows.getChildCount() == count);
        return rows;
    }

    @Test
    public void aReportOpensFromTheListOthersMessageAndOwnReportsDelete() {
        BackendServer.Account finn = new BackendServer.Account();
        finn.id = "8001";
        SERVER.accounts.put(finn.id, finn);
        // A FOUND report by another account and a LOST one by ME, 0.001 degree apart, both near
        // the fix.
        report("8110", finn.id, "FOUND", 10.0, 2);
        report("8120", ME, "LOST", 10.001, 1);
        RecyclerView rows = reportsNear(10.0, 2);
        Activity list = (Activity) rows.getContext();
        // Row order is not fixed, so row 0's status decides which row is the FOUND one.
        rows.getChildAt(text(rows.getChildAt(0), R.id.tv_lost_pet_status).equals("FOUND") ? 0 : 1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(PetFoundActivity.class.getName(), open.getComponent().getClassName());
        PetFoundActivity found = Robolectric.buildActivity(PetFoundActivity.class, open).setup().get();
        assertTrue(text(found.getWindow().getDecorView(), R.id.tv_report_details).contains("Cat · Siamese"));
        assertEquals(2, ((ViewPager) found.findViewById(R.id.vp_report_images)).getAdapter().getCount());
        // Editing is hidden because the report belongs to another account.
        assertEquals(View.GONE, found.findViewById(R.id.iv_enable_editing).getVisibility());
        found.findViewById(R.id.bt_message_reporter).performClick();
        Intent chat = shadowOf(found).getNextStartedActivity();
        assertEquals(MyChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The chat goes to the reporter, account 8001, about report 8110.
        assertEquals("8001|8110", chat.getStringExtra("receiver_id") + "|" + chat.getStringExtra("report_id"));

        // My reports narrows the list to ME's report 8120.
        list.findViewById(R.id.bt_my_reports).performClick();
        waitUntil("my reports", () -> rows.getChildCount() == 1 && text(rows.getChildAt(0), R.id.tv_lost_pet_status).equals("LOST"));
        rows.getChildAt(0).findViewById(R.id.iv_delete_lost_found).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("deleted", () -> rows.getAdapter().getItemCount() == 0);
        assertEquals("Pet Report Deleted", getTextOfLatestToast());
        // The confirmed delete has removed the report from the server.
        assertFalse(SERVER.reports.containsKey("8120"));
    }

    @Test
    public void deleteRemovesTheConfirmedRowAndSaysWhenTheServerIsOut() throws Exception {
        // A separate user keeps this test's reports apart, and signIn resets the id afterwards.
        Constants.userID = "8301";
        report("8310", Constants.userID, "LOST", 30.0, 1);
        report("8320", Constants.userID, "LOST", 30.0, 1);
        RecyclerView rows = reportsNear(30.0, 2);
        Activity list = (Activity) rows.getContext();
        // Kept so the wait below can tell when My reports has swapped in a new adapter.
        RecyclerView.Adapter<?> near = rows.getAdapter();
        list.findViewById(R.id.bt_my_reports).performClick();
        waitUntil("my reports", () -> rows.getAdapter() != near && rows.getChildCount() == 2);
        LostAndFoundAdapter mine = (LostAndFoundAdapter) rows.getAdapter();
        // Ids are read before any delete, while both rows are still there.
        String first = mine.getItem(0).getReport_id(), second = mine.getItem(1).getReport_id();
        // Row 0's delete is confirmed; row 1's dialog is then opened but not answered, and only
        // the confirmed row may go.
        rows.getChildAt(0).findViewById(R.id.iv_delete_lost_found).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        rows.getChildAt(1).findViewById(R.id.iv_delete_lost_found).performClick(); // asked, not yet answered
        waitUntil("deleted", () -> mine.getItemCount() == 1);
        // The second report is left, so the delete took the confirmed row and not the one from the
        // most recent dialog.
        assertEquals(second, mine.getItem(0).getReport_id());
        assertFalse(SERVER.reports.containsKey(first));
        // Dismisses the dialog left open on row 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();

        list.findViewById(R.id.bt_my_reports).performClick();
        String live = Constants.BASE_URL;
        // Port 0 picks a free local port; once the socket closes at the end of this block nothing
        // listens there, so requests are refused.
        try (java.net.ServerSocket gone = new java.net.ServerSocket(0)) {
            Constants.BASE_URL = "http://127.0.0.1:" + gone.getLocalPort() + "/"; // the server is out from now on
        }
        try {
            waitUntil("my reports again", () -> rows.getAdapter() != mine && rows.getChildCount() == 1);
            rows.getChildAt(0).findViewById(R.id.iv_delete_lost_found).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            waitUntil("error shown", () -> "Unable to get response from server".equals(Backend.dialogMessage()));
        } finally {
            // Restored even on failure so later tests reach the server again.
            Constants.BASE_URL = live;
        }
        // The failed delete leaves the row in place.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void aReportsPhotoPagesSurviveARotation() {
        report("8410", ME, "LOST", 40.0, 2);
        RecyclerView rows = reportsNear(40.0, 1);
        rows.getChildAt(0).performClick();
        ActivityController<PetLostActivity> screen = Robolectric.buildActivity(PetLostActivity.class,
                shadowOf((Activity) rows.getContext()).getNextStartedActivity()).setup();
        // Rebuilds the activity as on rotation; get() below returns the new instance.
        screen.recreate();
        PetLostActivity lost = screen.get();
        ViewPager pager = lost.findViewById(R.id.vp_report_images);
        waitUntil("photo pages", () -> ((ScreenSlidePagerAdapter) pager.getAdapter()).getRegisteredFragment(0) != null);
        View page = ((ScreenSlidePagerAdapter) pager.getAdapter()).getRegisteredFragment(0).getView();
        // A hidden default image shows the rebuilt page has the report's photo instead of the
        // placeholder.
        assertEquals(View.GONE, page.findViewById(R.id.iv_pet_default_image).getVisibility());
        lost.findViewById(R.id.iv_edit).performClick();
        page.performClick();
        // In edit mode, tapping a photo page opens the photo editor with both photos in the
        // bundle's "list".
        Intent edit = shadowOf(lost).getNextStartedActivityForResult().intent;
        assertEquals(2, ((List<?>) edit.getBundleExtra("bundle").getSerializable("list")).size());
    }

    @Test
    public void itsOwnerEditsAReportsDescriptionAndPhotos() throws Exception {
        BackendServer.Report stored = report("8210", ME, "LOST", 20.0, 2);
        RecyclerView rows = reportsNear(20.0, 1);
        rows.getChildAt(0).performClick();
        PetLostActivity lost = Robolectric.buildActivity(PetLostActivity.class,
                shadowOf((Activity) rows.getContext()).getNextStartedActivity()).setup().get();
        // The owner cannot message their own report.
        assertEquals(View.GONE, lost.findViewById(R.id.bt_message_reporter).getVisibility());
        lost.findViewById(R.id.iv_edit).performClick();
        EditText detail = lost.findViewById(R.id.et_report_detail);
        assertEquals("Seen by the pond", detail.getText().toString());
        detail.setText("Back home, thanks!");
        lost.findViewById(R.id.bt_save_report).performClick();
        waitUntil("saved", () -> text(lost.getWindow().getDecorView(), R.id.tv_report_details).contains("Back home, thanks!"));
        // stored is the object the server keeps, so the saved detail shows up on it.
        assertEquals("Back home, thanks!", stored.detail);

        ViewPager pager = lost.findViewById(R.id.vp_report_images);
        waitUntil("photo pages", () -> ((ScreenSlidePagerAdapter) pager.getAdapter()).getRegisteredFragment(0) != null);
        ((ScreenSlidePagerAdapter) pager.getAdapter()).getRegisteredFragment(0).getView().performClick();
        // In edit mode, tapping the first photo page opens the photo editor.
        Intent edit = shadowOf(lost).getNextStartedActivityForResult().intent;
        PetImagesActivity photos = Robolectric.buildActivity(PetImagesActivity.class, edit).setup().get();
        RecyclerView shown = photos.findViewById(R.id.rv_pet_images);
        waitUntil("photos", () -> shown.getChildCount() == 2);
        // Removes photo 82100; a camera shot is then added through bt_add_photo.
        shown.getChildAt(0).findViewById(R.id.iv_delete_image).performClick();
        photos.findViewById(R.id.bt_add_photo).performClick();
        takePicture(photos, shadowOf(photos).getNextStartedActivityForResult().intent);
        photos.findViewById(R.id.bt_save_photos).performClick();
        waitUntil("photos saved", photos::isFinishing);
        // 82100 is gone, 82101 is still first, and the camera shot is appended as 640x480.
        assertEquals(2, stored.images.size());
        assertEquals("82101", stored.images.get(0).id);
        assertEquals("640x480", size(stored.images.get(1)));

        // Only the result code comes back, so the report screen has to load the photos again on
        // its own.
        shadowOf(lost).receiveResult(edit, shadowOf(photos).getResultCode(), null);
        // getMultpleImages joins image ids with commas, e.g. "82101,<new id>".
        waitUntil("photos again", () -> lost.getMultpleImages().equals("82101," + stored.images.get(1).id));
    }
}
