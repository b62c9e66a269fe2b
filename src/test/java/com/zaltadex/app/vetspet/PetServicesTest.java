/*
 * Robolectric tests drive the pet-service screens against the server that Backend.server()
 * provides, with Geocoder lookups answered by PlacesShadow. Each test builds an activity, waits on
 * a condition over data seeded in the server catalog, then acts on views and checks the Intent
 * that was started or the dialog message shown. Before each test signIn sets the user id and
 * grants phone and location permissions, and after each test the main looper is idled. Two tests
 * swap the "categories" entry in server.catalog and put the seeded value back in a finally block,
 * so the other tests still see three categories.
 */
package com.zaltadex.app.vetspet;

import static com.miderex.more.Backend.dialogMessage;
import static com.miderex.more.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import app.invision.links.R;

import backend.BackendServer;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.miderex.healthcheck.data.Constants;
import com.miderex.healthcheck.bean.ReferralInfo;
import com.miderex.more.Backend;
import com.miderex.more.MapActivity;
import com.miderex.more.PaymentPackages;
import com.miderex.more.ReferralView;
import com.miderex.more.Referrals;
import com.zaltadex.app.vetspet.Activities.HourGlassActivity;
import com.zaltadex.app.vetspet.Activities.NewMapActivity;
import com.zaltadex.app.vetspet.Activities.NewPetServicesActivity;
import com.zaltadex.app.vetspet.Activities.NewReferralView;
import com.zaltadex.app.vetspet.Activities.RewardsActivity;
import com.zaltadex.app.vetspet.util.ScreenSlidePagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Service categories, the referral map, the services carousel, rewards, HourGlass. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesShadow.class)
public class PetServicesTest {
    /**
     * Runs once before any test; the tests that edit the catalog call Backend.server() again to
     * reach the server's data.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.server();
    }

    @Before
    public void signIn() {
        // Screens read Constants.userID as the signed-in user, so it must be set before any
        // activity is built.
        Constants.userID = "1";
        // CALL_PHONE is granted so the carousel's call button can start an ACTION_CALL intent, and
        // the location permissions are granted for the map screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void endClickDebounce() {
        // Idling runs whatever tasks the test left posted on the main looper, so they finish
        // before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes a fresh Referrals screen through create, start and resume, and the list is
     * returned only after it holds three rows, the number of seeded categories; callers get the
     * activity back through list.getContext().
     */
    private static ListView categories() {
        Referrals screen = Robolectric.buildActivity(Referrals.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        waitUntil("categories", () -> list.getCount() == 3);
        return list;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks a new launch; the
     * extra is read under "Title" with a capital T, which differs from the "title" extra that the
     * map screen sends on.
     */
    private static void assertOpens(Activity from, Class<?> screen, String id, String title) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("id"));
        assertEquals(title, next.getStringExtra("Title"));
    }

    @Test
    public void aCategoryFilteredByEitherSearchOpensItsMap() {
        ListView list = categories();
        Activity screen = (Activity) list.getContext();
        ((EditText) screen.findViewById(R.id.search_txt)).setText("groom");
        waitUntil("filtered by the field", () -> list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        assertOpens(screen, NewMapActivity.class, "2", "Grooming");

        // A second, fresh Referrals screen is used so the text left in the first screen's search
        // field does not affect this list.
        ListView other = categories();
        Activity second = (Activity) other.getContext();
        Toolbar toolbar = second.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("board", false);
        waitUntil("filtered by the menu", () -> other.getCount() == 1);
        shadowOf(other).performItemClick(0);
        assertOpens(second, NewMapActivity.class, "3", "Boarding");
    }

    @Test
    public void drawerRepliesAreNotCategoriesAndNoneSaysSo() {
        ListView list = categories();
        Activity screen = (Activity) list.getContext();
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_callVet, 0);
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it and
        // check it.
        waitUntil("payment check", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(PaymentPackages.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(dialogMessage());
        assertEquals(3, list.getCount());

        BackendServer server = Backend.server();
        JsonElement seeded = server.catalog.get("categories");
        // An empty JSON array makes the category request return no rows, which must produce the
        // "No record found" message.
        server.catalog.add("categories", new JsonArray()); // no category in the store for a while
        try {
            Robolectric.buildActivity(Referrals.class).setup();
            waitUntil("empty reply", () -> "No record found".equals(dialogMessage()));
        } finally {
            // Restored in finally so that a failed wait cannot leave the catalog empty for later
            // tests.
            server.catalog.add("categories", seeded);
        }
    }

    @Test
    public void mapShowsCompaniesFindsPlacesAndOpensACompany() {
        Intent open = new Intent().putExtra("id", "1").putExtra("Title", "Veterinary clinics");
        NewMapActivity screen = Robolectric.buildActivity(NewMapActivity.class, open).setup().get();
        // A one-element array lets the getMapAsync lambda store the map, because a local variable
        // captured by a lambda must be effectively final.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Category "1" is seeded with two companies, so the map must show two markers.
        waitUntil("company markers", () -> map[0] != null && map[0].getMarkers().size() == 2);

        EditText search = screen.findViewById(R.id.search_txt);
        // The marker filter is checked without a wait, so it has to apply as soon as the text
        // changes: "ma" leaves only the one clinic marker.
        search.setText("ma");
        assertEquals(1, map[0].getMarkers().size());
        Marker maple = map[0].getMarkers().get(0);
        assertEquals("Maple Vet Clinic", maple.getTitle());

        // PlacesShadow matches "springfield" against its places in list order, giving Springfield
        // Zoo and then Springfield Station; Shelbyville does not match, so the popup has two rows.
        search.setText("springfield");
        PopupWindow places = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = places.getContentView().findViewById(R.id.listview);
        assertEquals(2, rows.getCount());
        // Row 1 is the station, so the search field takes its address and the camera moves to its
        // latitude of 40.75 at zoom 10, while the marker filter still leaves one marker.
        shadowOf(rows).performItemClick(1);
        assertEquals("Springfield Station, Springfield", search.getText().toString());
        assertEquals(40.75, map[0].getCameraPosition().target.latitude, 1e-6);
        assertEquals(10f, map[0].getCameraPosition().zoom, 0f);
        assertEquals(1, map[0].getMarkers().size());

        map[0].clickMarker(maple);
        // The marker is clicked first to open its info window; clicking the info window then
        // starts the company detail screen.
        map[0].clickInfoWindow(maple);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("Veterinary clinics", detail.getStringExtra("title"));
        NewReferralView company = Robolectric.buildActivity(NewReferralView.class, detail).setup().get();
        StringBuilder shown = new StringBuilder();
        // The company, phone and address texts are joined with '|' so that a single assertEquals
        // checks all three in order.
        for (int id : new int[] {R.id.tv_reward_company, R.id.tv_reward_phone, R.id.tv_reward_address}) {
            shown.append(((TextView) company.findViewById(id)).getText()).append('|');
        }
        assertEquals("Maple Vet Clinic|5550121|4 Maple Ave, Springfield|", shown.toString());
        ImageView picture = company.findViewById(R.id.iv_reward_center);
        // The check passes only once Glide has put the loaded bitmap into the view.
        waitUntil("company picture", () -> picture.getDrawable() instanceof GlideBitmapDrawable);

        // Going back from the map must start Referrals and finish the map screen.
        screen.onBackPressed();
        assertEquals(Referrals.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void olderMapShowsTheCompaniesPinsAndOpensOne() {
        // This older map reads the category title from the "name" extra instead of "Title".
        MapActivity screen = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("id", "1").putExtra("name", "Vets")).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil("company markers", () -> map[0] != null && map[0].getMarkers().size() == 2);
        // The marker is found by its title, so the test does not depend on the order of the
        // markers.
        Marker maple = map[0].getMarkers().stream().filter(m -> m.getTitle().equals("Maple Vet Clinic")).findFirst().get();
        map[0].clickInfoWindow(maple);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReferralView.class.getName(), detail.getComponent().getClassName());
        // The older screen passes the company as a serialized ReferralInfo under "info", not as
        // separate string extras.
        assertEquals("Maple Vet Clinic", ((ReferralInfo) detail.getSerializableExtra("info")).getCompany_name());
    }

    @Test
    public void carouselPageOpensItsMapAndButtonsCall() {
        NewPetServicesActivity screen = Robolectric.buildActivity(NewPetServicesActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.newvp_petservices);
        // The test waits until the adapter exists and has registered the fragment for page 1,
        // because the page views are only there after the fragments are created.
        waitUntil("pages", () -> pager.getAdapter() != null
                && ((ScreenSlidePagerAdapter) pager.getAdapter()).getRegisteredFragment(1) != null);
        assertEquals(3, pager.getAdapter().getCount());
        // Page index 1 is the second category, Grooming, so clicking its content area opens the
        // map for id "2".
        android.view.View page = ((ScreenSlidePagerAdapter) pager.getAdapter()).getRegisteredFragment(1).getView();
        assertEquals("Grooming", ((TextView) page.findViewById(R.id.tv_Service_Title)).getText().toString());
        page.findViewById(R.id.content).performClick();
        assertOpens(screen, NewMapActivity.class, "2", "Grooming");

        // This call needs the CALL_PHONE permission granted in signIn; the number dialled is
        // tel:5334.
        screen.findViewById(R.id.bt_service_1).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5334", call.getDataString());
    }

    @Test
    public void servicesSayWhenCategoriesCannotBeReadAndACancelledPermissionRequestKeepsTheScreen() {
        BackendServer server = Backend.server();
        JsonElement seeded = server.catalog.get("categories");
        // A string where a list is expected must give the server error message.
        server.catalog.add("categories", new JsonPrimitive("none")); // a reply whose data is no list
        try {
            Robolectric.buildActivity(NewPetServicesActivity.class).setup();
            waitUntil("error", () -> "Unable to get response from server".equals(dialogMessage()));
            // No ProgressDialog may still be showing after the error, so the loading indicator
            // must be dismissed on this path.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        } finally {
            server.catalog.add("categories", seeded);
        }

        NewPetServicesActivity screen = Robolectric.buildActivity(NewPetServicesActivity.class).setup().get();
        // Empty permission and result arrays are what the system delivers when a permission
        // request is interrupted, and the screen must stay open.
        screen.onRequestPermissionsResult(1, new String[0], new int[0]); // the request was interrupted
        assertFalse(screen.isFinishing());
    }

    @Test
    public void carouselPagesSurviveARotation() {
        // The controller is kept so that recreate() can rebuild the activity as a rotation does;
        // get() then returns the new instance.
        ActivityController<NewPetServicesActivity> screen = Robolectric.buildActivity(NewPetServicesActivity.class).setup();
        ViewPager first = screen.get().findViewById(R.id.newvp_petservices);
        waitUntil("pages", () -> first.getAdapter() != null && ((ScreenSlidePagerAdapter) first.getAdapter()).getRegisteredFragment(1) != null);
        screen.recreate();
        NewPetServicesActivity again = screen.get();
        ViewPager pager = again.findViewById(R.id.newvp_petservices);
        // The pager is rebuilt with the new activity, so the wait is needed again before its pages
        // can be checked.
        waitUntil("pages again", () -> pager.getAdapter() != null && ((ScreenSlidePagerAdapter) pager.getAdapter()).getRegisteredFragment(1) != null);
        android.view.View page = ((ScreenSlidePagerAdapter) pager.getAdapter()).getRegisteredFragment(1).getView();
        assertEquals("Grooming", ((TextView) page.findViewById(R.id.tv_Service_Title)).getText().toString());
        page.findViewById(R.id.content).performClick();
        assertOpens(again, NewMapActivity.class, "2", "Grooming");
    }

    @Test
    public void rewardsListAndATapShowsItsDetail() {
        RewardsActivity screen = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_rewards);
        // getChildCount counts the rows laid out in the RecyclerView, so two means both seeded
        // rewards are on screen.
        waitUntil("rewards", () -> list.getChildCount() == 2);
        TextView name = list.getChildAt(1).findViewById(R.id.tv_rewardcenter_name);
        assertEquals("Cozy Kennels", name.getText().toString());
        list.getChildAt(1).performClick();
        // dialogMessage() is checked for null first, because startsWith would throw while no
        // dialog is shown.
        waitUntil("detail", () -> dialogMessage() != null && dialogMessage().startsWith("Book five nights"));
    }

    @Test
    public void hourGlassShowsItsPictureAndLearnMoreOpensTheLink() {
        HourGlassActivity screen = Robolectric.buildActivity(HourGlassActivity.class).setup().get();
        ImageView picture = screen.findViewById(R.id.ivGif);
        // Glide shows the image as a TransitionDrawable whose layer 1 holds the loaded bitmap once
        // the fade-in has started.
        waitUntil("picture", () -> picture.getDrawable() instanceof TransitionDrawable // faded in from the placeholder
                && ((TransitionDrawable) picture.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
        screen.findViewById(R.id.tvLearMore).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Only the start of the link is compared, so query parameters appended to the URL do not
        // fail the check.
        assertTrue(link.getDataString().startsWith("https://www.hourglasscosmetics.com/pages/about-hourglass"));
    }
}
