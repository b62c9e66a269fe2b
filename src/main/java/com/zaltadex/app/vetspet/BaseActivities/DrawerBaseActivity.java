/*
 * Hosts a navigation drawer shared by subclass screens. onCreate builds the views, asks the server
 * for the user's profile and links the toolbar toggle to the drawer. Each menu tap either starts
 * another screen or queues a server call through the inherited serviceHelper. Every queued call
 * comes back into ResponseSuccess under the string tag it was queued with, so the tags used in
 * onNavigationItemSelected, showDeleteDialog, verifyPayment and onCreate must match the case
 * labels there. Results are stored in shared preferences, several of them keyed on
 * Constants.userID, and shown in the drawer header and in whether the deactivate menu item is
 * visible.
 */
package com.zaltadex.app.vetspet.BaseActivities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.invision.links.R;

import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.miderex.more.HomeActivity;
import com.miderex.more.LoginActivity;
import com.miderex.more.PaymentPackages;
import com.miderex.more.ProfileActivity;
import com.miderex.more.Referrals;
import com.zaltadex.app.vetspet.Activities.NewTermsAndConditionActivity;
import com.zaltadex.app.vetspet.Activities.BaseActivity;
import com.zaltadex.app.vetspet.Activities.ContactVetActivity;
import com.zaltadex.app.vetspet.Activities.ContactusActivity;
import com.zaltadex.app.vetspet.Activities.OldPetLicensingActivity;
import com.zaltadex.app.vetspet.Activities.ReportLostAndFoundActivity;
import com.zaltadex.app.vetspet.Activities.RewardsActivity;
import com.zaltadex.app.vetspet.Activities.VetProtectInfoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for drawer screens: wires the navigation menu and handles the "getProfile", "verifyPayment", "deleteAccount"
 * and "remove_emergency_protect" responses for every subclass.
 */
public class DrawerBaseActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String VIEW_PROFILE_URL = Constants.BASE_URL
            + "get_profile.php?";
    ImageView Image_User;
    Context context;
    Toolbar toolbar;
    LinearLayout content;
    FrameLayout frameLayout;
    public DrawerLayout drawer;
    private NavigationView navigationView;
    public ActionBarDrawerToggle toggle;
    boolean mIsRunning;
    private boolean fromCamera = true;
    private String DELETE_ACCOUNT_URL = Constants.BASE_URL + "delete_user_account.php";
    public TextView tvUserName;
    AlertDialog alertDialog = null;
    public MenuItem menuItemDeActivateVetProtect;

    /**
     * Builds new display options on each call. A stub drawable shows while loading, and the same
     * fallback drawable shows when the URI is empty or loading fails. Caching in memory and on
     * disk lets repeated loads of the same avatar URI be served from cache.
     */
    public static DisplayImageOptions getUserAvaterImageOpt() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub) // resource or drawable
                .showImageForEmptyUri(R.drawable.banda2) // resource or drawable
                .showImageOnFail(R.drawable.banda2) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // InitViews must run after setContentView, because it looks up the toolbar, drawer and
        // navigation view in this layout. The toggle built below also needs toolbar and drawer to
        // be non-null.
        setContentView(R.layout.activity_base_drawer);
        InitViews();
        context = this;
        // The profile request is sent only when online. Offline, a dialog is shown and the header
        // keeps the name and avatar from its layout.
        if (CommonMethod.isOnline(DrawerBaseActivity.this)) {
            serviceHelper.enqueueCall(webService.getProfile(Constants.userID), "getProfile", false);
        } else {
            CommonMethod.showDialog(DrawerBaseActivity.this, getResources().getString(R.string.internet_not_available));
        }

        // The toggle ties the toolbar's drawer icon to the drawer. syncState runs after the
        // listener is set so the icon matches the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * Caches the header avatar and name views and the deactivate menu item in fields so
     * ResponseSuccess can update them later. It also registers this activity as the menu listener.
     */
    public void InitViews() {
        content = findViewById(R.id.activity_blank);
        toolbar = findViewById(R.id.toolbar);
        frameLayout = findViewById(R.id.fl_content_frame);
        // setSupportActionBar throws when the window already provides an action bar. The exception
        // is swallowed so the drawer and menu setup below still run.
        try {
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            //ignore
        }
        drawer = findViewById(R.id.drawer_layout);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Passing null removes the default tint, so menu icons keep their own colours.
        navigationView.setItemIconTintList(null);
        menuItemDeActivateVetProtect = navigationView.getMenu().findItem(R.id.nav_deactivate_vet_protect);
        // The deactivate item is shown only when the stored vet-protect flag is true. The
        // remove_emergency_protect success branch sets this flag to false, so later drawer screens
        // hide the item too.
        if (CommonMethod.getPreferncesBoolean(DrawerBaseActivity.this, Constants.PREF_KEY_USER_VET_PROTECT)) {
            menuItemDeActivateVetProtect.setVisible(true);
        } else {
            menuItemDeActivateVetProtect.setVisible(false);
        }
        // Only header index 0 is read; the avatar and name views must exist in that header layout.
        View headerView = navigationView.getHeaderView(0);

        Image_User = (CircleImageView) headerView.findViewById(R.id.iv_sideMenu_Image);
        tvUserName = headerView.findViewById(R.id.tv_sideMenu_Name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is true between onResume and onPause, that is, while this screen is in the
        // foreground.
        mIsRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsRunning = false;
    }

    /**
     * Loads the image at strImagePath into the header avatar using getUserAvaterImageOpt. The
     * loader singleton is initialised with a default configuration on every call before the
     * display request. The listener callbacks are empty, so a failed load only shows the fail
     * drawable from the options. If the avatar view was not found, only a log line is written.
     */
    private void setProfilePicture(String strImagePath) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(DrawerBaseActivity.this));
        DisplayImageOptions options = getUserAvaterImageOpt();

        if (Image_User != null) {
            imageLoader.displayImage(strImagePath, Image_User, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            CommonMethod.showLog("Image", "Nullll");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back always leads to HomeActivity and finishes this screen; when the drawer is open it is
     * closed first.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            Intent upIntent = new Intent(this, HomeActivity.class);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // startActivityIfNeeded with request code 0 launches HomeActivity only when a new
            // activity instance is needed to handle the intent.
            startActivityIfNeeded(upIntent, 0);
            finish();
        } else {

            Intent upIntent = new Intent(this, HomeActivity.class);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityIfNeeded(upIntent, 0);
            finish();
            super.onBackPressed();
        }
    }

    /**
     * REORDER_TO_FRONT brings an existing PaymentPackages instance in this task to the top instead
     * of stacking another one. startPaymentPackages below starts it with no flags.
     */
    public void bringPaymentPackagesToFront() {

        Intent upIntent = new Intent(this, PaymentPackages.class);
        upIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityIfNeeded(upIntent, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_home2_drawer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Dispatches on the tapped item's id. Whichever branch runs, the drawer is closed at the end
     * and false is returned, so the tapped item is not shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // A vet call first checks payment on the server. The verifyPayment case in ResponseSuccess
        // then opens ContactVetActivity or PaymentPackages, depending on the answer.
        if (id == R.id.nav_callVet) {
            if (CommonMethod.isOnline(DrawerBaseActivity.this)) {
                verifyPayment("Call");
            } else {
                CommonMethod.showDialog(context, getResources().getString(R.string.internet_not_available));
            }
        } else if (id == R.id.nav_petLicensing) {
            // Pet licensing and My pet open the same activity; the PetLicensing extra,
            // "HomeLicence" here and "HomeAddPet" below, is the only difference between the two
            // intents.
            Intent upIntent = new Intent(this, OldPetLicensingActivity.class);
            upIntent.putExtra("PetLicensing", "HomeLicence");
            upIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityIfNeeded(upIntent, 0);
            toolbar.setTitle("Pet Licensing");
        }
        else if (id == R.id.nav_myPet) {
            Intent upIntent = new Intent(this, OldPetLicensingActivity.class);
            upIntent.putExtra("PetLicensing", "HomeAddPet");
            upIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityIfNeeded(upIntent, 0);
        } else if (id == R.id.nav_petServices) {
            Intent upIntent = new Intent(this, Referrals.class);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityIfNeeded(upIntent, 0);
        } else if (id == R.id.nav_lostOrFoundPet) {
            Intent upIntent = new Intent(this, ReportLostAndFoundActivity.class);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityIfNeeded(upIntent, 0);
        } else if (id == R.id.nav_reward) {
            Intent upIntent = new Intent(this, RewardsActivity.class);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityIfNeeded(upIntent, 0);
        } else if (id == R.id.nav_profile) {
            Intent upIntent = new Intent(this, ProfileActivity.class);
            upIntent.putExtra("fromHome", true);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityIfNeeded(upIntent, 0);
        } else if (id == R.id.nav_contact_us) {
            // Unlike the entries around it, this one uses plain startActivity with no reorder
            // flag, and it passes a ComingFrom extra.
            Intent intent = new Intent(this, ContactusActivity.class);
            intent.putExtra("ComingFrom", "ContactVetsPlusMore");
            startActivity(intent);
        } else if (id == R.id.nav_delete_acc) {
            showDeleteDialog();
        } else if (id == R.id.nav_terms_conditions) {
            Intent upIntent = new Intent(this, NewTermsAndConditionActivity.class);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityIfNeeded(upIntent, 0);
        } else if (id == R.id.nav_vet_protect) {
            Intent upIntent = new Intent(this, VetProtectInfoActivity.class);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityIfNeeded(upIntent, 0);
        } else if (id == R.id.nav_deactivate_vet_protect) {
            // The confirmation cannot be dismissed by tapping outside it. Only Yes sends
            // remove_emergency_protect for Constants.userID. The menu item and stored flags change
            // only when the server answers with success.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to deactivate?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("user_id", Constants.userID);
                            serviceHelper.enqueueCall(webService.removeEmergencyProtect(Constants.userID),
                                    "remove_emergency_protect");
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        } else if (id == R.id.nav_home) {
            // Home starts HomeActivity in a cleared task and then finishes this screen.
            Intent upIntent = new Intent(this, HomeActivity.class);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(upIntent);
            finish();
        }
        Log.e("TabScreenActivity", "Error in creating fragment");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return false;
    }

    /**
     * Shows a prompt for the current email and password and sends deleteAccount only when both
     * pass the checks below. The dialog is kept in alertDialog so the deleteAccount response can
     * dismiss it.
     */
    private void showDeleteDialog() {
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_prompt, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);

        final EditText et_email = dialogView.findViewById(R.id.et_email);
        final EditText et_password = dialogView.findViewById(R.id.et_password);

        builder.setTitle("Delete Account");
        builder.setMessage("Your account will be deleted after your request.");
        builder.setCancelable(false);
        // The OK listener is null here and replaced in onShow. The dialog's own button handling
        // dismisses it on every tap, while a click listener set directly on the button keeps it
        // open when input is invalid.
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // validate input before closing the dialog
                Button button = (alertDialog).getButton(AlertDialog.BUTTON_POSITIVE);
                // getButton returns the button only after the dialog is shown, which is why this
                // setup sits in the show listener.
                button.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String email = et_email.getText().toString().trim();
                        String password = et_password.getText().toString().trim();
                        // Checks run in order and stop at the first failure: empty email, then
                        // email without '@', then empty password. For example, "a@b" with a blank
                        // password marks only the password field. Both inputs are trimmed first.
                        if (email.isEmpty()) {
                            et_email.setError("Please enter your email");
                        } else if (!email.contains("@")) {
                            et_email.setError("Incorrect Email Entered!");
                        } else if (password.isEmpty()) {
                            et_password.setError("Please enter your current password");
                        } else if (CommonMethod.isNetworkAvailable(context)) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("current_email", email);
                            params.put("current_password", password);
                            serviceHelper.enqueueCall(webService.deleteAccount(params), "deleteAccount");
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * The URL is the authorize-payment base with the user id appended directly. An empty source
     * uses the enqueueCall overload with false, and any other source uses the two-argument one.
     * The only caller in this class passes "Call".
     */
    private void verifyPayment(String from) {
        String strURL = Constants.URL_AUTHORIZE_PAYMENT + Constants.userID;
        if (from.isEmpty()) {
            serviceHelper.enqueueCall(webService.viewPayment(strURL), "verifyPayment", false);
        } else {
            serviceHelper.enqueueCall(webService.viewPayment(strURL), "verifyPayment");
        }
    }

    public void startPaymentPackages(Context context) {
        startActivity(new Intent(context, PaymentPackages.class));
    }

    /**
     * Receives each completed call under the tag it was queued with. The base handler runs first,
     * then each case here parses result.toString() as JSON. This switch ignores tags not listed in
     * it.
     */
    @Override
    public void ResponseSuccess(Object result, String apiName) {
        super.ResponseSuccess(result, apiName);
        switch (apiName) {
            case "remove_emergency_protect":
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // On success, the vet-protect flag, the accepted-terms flag and the charging
                    // fee are all reset and the menu item is hidden. The server's msg is toasted
                    // in both branches.
                    if (jsonObject.getString("status").equals("success")) {
                        CommonMethod.toast(DrawerBaseActivity.this, jsonObject.getString("msg"));
                        CommonMethod.setPreferncesBoolean(DrawerBaseActivity.this, Constants.PREF_KEY_USER_VET_PROTECT, false);
                        menuItemDeActivateVetProtect.setVisible(false);
                        CommonMethod.setPreferncesBoolean(DrawerBaseActivity.this, Constants.ACCEPTED_VET_PROTECT_TERMS, false);
                        CommonMethod.setPrefernces(DrawerBaseActivity.this, Constants.VET_PROTECT_CHARGING_FEE, "");
                    } else {
                        CommonMethod.toast(DrawerBaseActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "verifyPayment":
                try {
                    JSONObject object = new JSONObject(result.toString());
                    // A success status stores "true" under PREF_KEY_HAS_PAID_STRING plus the user
                    // id and opens the vet contact screen. Any other status resets that user's
                    // stored package id to "0", stores "false" and opens PaymentPackages. A body
                    // that fails to parse does neither.
                    if (object.getString("status").equals("success")) {
                        CommonMethod.setPrefernces(context, Constants.PREF_KEY_HAS_PAID_STRING + Constants.userID, "true");
                        startActivity(new Intent(context, ContactVetActivity.class));
                    } else {
                        CommonMethod.setPrefernces(DrawerBaseActivity.this, Constants.PREF_KEY_PACKAGE_ID + Constants.userID, "0");  //clear package id
                        CommonMethod.setPrefernces(context, Constants.PREF_KEY_HAS_PAID_STRING + Constants.userID, "false");
                        startPaymentPackages(context);
                    }
                } catch (JSONException e) {
                }
                break;
            case "getProfile":
                try {
                    JSONObject getProfileObject = new JSONObject(result.toString());
                    // Only a success status updates the header. The name is shown as first and
                    // last joined by a space, so "Jo" and "Lee" give "Jo Lee". The picture path is
                    // saved under "user_image" even when it is empty.
                    if (getProfileObject.getString("status").equals("success")) {
                        JSONObject getProfileData = getProfileObject.getJSONObject("data");
                        String firstName = getProfileData.getString("firstName");
                        String lastName = getProfileData.getString("lastName");
                        String picturePath = getProfileData.getString("picturePath");
                        CommonMethod.setPreferncesString(context, "user_image", picturePath);
                        if (tvUserName == null) {
                            CommonMethod.showLog("Null", "Nullllll");
                        } else {
                            tvUserName.setText(firstName + " " + lastName);
                        }
                        // The avatar is loaded only when the path is neither empty nor exactly
                        // Constants.IMAGE_BASE_URL. In either of those cases the header keeps its
                        // default image.
                        if (!"".equals(picturePath) && !Constants.IMAGE_BASE_URL.equals(picturePath)) {
                            setProfilePicture(picturePath);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "deleteAccount":
                try {
                    JSONObject deleteObject = new JSONObject(result.toString());
                    // This response is read from the fields "message" and a boolean "success", not
                    // the "status" and "msg" strings used by the other calls. The message is
                    // toasted before success is checked. On success the prompt is dismissed and
                    // LoginActivity starts in a cleared task, so back cannot return to the drawer
                    // screens.
                    CommonMethod.toast(context, deleteObject.getString("message"));
                    if (deleteObject.getBoolean("success")) {
                        alertDialog.dismiss();
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
