/*
 * Shows a pet-services screen inside the drawer base layout: a ViewPager carousel filled with
 * categories fetched from the server, plus four buttons that each dial a number stored in
 * Number_map. onCreate inflates the layout, asks for call and location permissions, starts the
 * category request, then binds views. The response handler fills mCategoryList and hands it to
 * PopulatingData, which reads mPager and valueInPixels set by setUpComponents. Tapping a button
 * places a call only when CALL_PHONE is granted; otherwise it asks for the permissions again.
 * onRequestPermissionsResult closes the screen with a toast when a requested permission is denied.
 */
package com.zaltadex.app.vetspet.Activities;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.invision.links.R;

import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.BaseActivities.DrawerBaseActivity;
import com.zaltadex.app.vetspet.Model.Category;
import com.zaltadex.app.vetspet.util.CarouselTransformer;
import com.zaltadex.app.vetspet.util.Permissions;
import com.zaltadex.app.vetspet.util.ScreenSlidePagerAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPetServicesActivity extends DrawerBaseActivity implements View.OnClickListener {
    private ViewPager mPager;

    private PagerAdapter mPagerAdapter;

    /**
     * Overlap width read from R.dimen.screen_width in setUpComponents; PopulatingData applies it
     * as a negative page margin, so it must be set before the first successful reply is handled.
     */
    int valueInPixels = 0;

    /**
     * Passed to setOffscreenPageLimit: with 3, up to three pages on each side of the current one
     * stay created.
     */
    int NUM_PAGES = 3;

    int id = 3;

    Button b1, b2, b3, b4;
    Context context;
    /**
     * Request code for the permission request; onRequestPermissionsResult switches on this field,
     * so its case 1 runs for any result delivered there.
     */
    int ALL_PERMISSIONS = 1;

    /**
     * Maps a button label to the integer dialled for it; ButtonSetup fills it before any click
     * listener is attached, so onClick's lookups find an entry.
     */
    Map<String, Integer> Number_map = new HashMap<>();

    private static String URL_GET_CATEGORIES = Constants.BASE_URL + "get_category.php";
    /**
     * Static, and replaced by a new client on every onCreate, so the timeout set there applies to
     * the client of the latest instance.
     */
    private static AsyncHttpClient client;
    /**
     * Rebuilt from scratch on each successful reply, so a second reply replaces the list rather
     * than appending to it.
     */
    ArrayList<Category> mCategoryList;
    FrameLayout fl_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fl_content_frame is looked up after super.onCreate, which must already have set the
        // drawer layout that contains it; this screen's layout is inflated into that frame.
        fl_content = findViewById(R.id.fl_content_frame);
        getLayoutInflater().inflate(R.layout.activity_new_pet_services, fl_content);
        getSupportActionBar().setTitle("Pet Services");
        client = new AsyncHttpClient();
        // context must be set before CheckingPermissions and before the request starts, because
        // the permission check and the handler's dialogs both use it.
        context = this;
        // checking the permission
        CheckingPermissions();
        if (CommonMethod.isOnline(this)) {
            // 30000 ms gives the category request a 30 second timeout.
            client.setTimeout(30000);
            client.get(URL_GET_CATEGORIES, mViewServicesHandler);
        } else {
            // When offline, only a dialog is shown, the carousel stays empty and no retry is
            // scheduled here.
            CommonMethod.showDialog(this, getResources().getString(R.string.internet_not_available));
        }

        // Views are bound after the request is issued; PopulatingData in the handler relies on
        // mPager, so this binding must be done by the time the reply is processed.
        setUpComponents();
    }

    public void setUpComponents() {
        mPager = findViewById(R.id.newvp_petservices);
        b1 = findViewById(R.id.bt_service_1);
        b2 = findViewById(R.id.bt_service_2);
        b3 = findViewById(R.id.bt_service_3);
        b4 = findViewById(R.id.bt_service_4);
        ButtonSetup();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // getDimension returns pixels as a float and the cast truncates, e.g. 37.6 px becomes 37.
        valueInPixels = (int) this.getResources().getDimension(R.dimen.screen_width);
    }


    public void CheckingPermissions() {
        // All three permissions go in one request, so the grant array in
        // onRequestPermissionsResult follows this order: call, coarse location, fine location.
        String[] Check_permission = {CALL_PHONE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION};
        new Permissions(context);
        // The system dialog is shown only when haspermissions returns false; otherwise nothing is
        // requested and no result callback follows.
        if (!Permissions.haspermissions(context, Check_permission)) {
            ActivityCompat.requestPermissions(this, Check_permission, ALL_PERMISSIONS);
        }
    }

    private AsyncHttpResponseHandler mViewServicesHandler = new AsyncHttpResponseHandler() {
        // Created in onStart; onSuccess and onFailure call dismiss on it, so they rely on onStart
        // having run first.
        ProgressDialog progressDialog = null;

        @Override
        public void onStart() {
            super.onStart();
            // The dialog is dismissed in onFailure, and in onSuccess whatever the reply holds.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading services from server..");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(String response) {
            mCategoryList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only a status equal to the string "success" takes this branch; any other value
                // shows the error dialog.
                if (jsonObject.get("status").equals("success")) {
                    JSONArray dataArr = jsonObject.getJSONArray("data");
                    // An empty data array leaves the pager untouched and shows no message.
                    if (dataArr.length() > 0) {
                        for (int i = 0; i < dataArr.length(); i++) {
                            // Each element is wrapped in a Category; a malformed element throws
                            // JSONException, which abandons the loop and shows the error dialog
                            // without populating the pager.
                            mCategoryList.add(new Category(dataArr.getJSONObject(i)));
                        }
                        PopulatingData(mPager);
                    }
                } else {
                    CommonMethod.showDialog(context, "ERROR", "Unable to get response from server");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonMethod.showDialog(context, "ERROR", "Unable to get response from server");
            }
            progressDialog.dismiss();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // content may be null; concatenating it with "" logs the word null instead of
            // throwing.
            Log.e("ServiceError", "" + content);
            super.onFailure(error, content);
            progressDialog.dismiss();
            CommonMethod.showDialog(context, "ERROR", "Unable to get response from server");
        }
    };


    public void ButtonSetup() {
        // Keys must match the label strings used in onClick exactly; otherwise the lookup returns
        // null, and unboxing that into an int throws.
        Number_map.put("OSPCA", 5334);
        Number_map.put("Animal Enforcement and Mobile Services", -3832790);
        Number_map.put("Wildlife Control", 37423771);
        Number_map.put("City pet information", -233211806);

        b1.setText("OSPCA");
        b2.setText("Animal Enforcement and Mobile Services");
        b3.setText("Wildlife Control");
        b4.setText("City pet information");
        b1.setOnClickListener(this);
        b2.setOnClickListener(this);
        b3.setOnClickListener(this);
        b4.setOnClickListener(this);
    }

    public void PopulatingData(ViewPager vp) {
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), mCategoryList, id, mCategoryList.size());
        vp.setAdapter(mPagerAdapter);
        // A negative margin pulls the neighbouring pages inward by valueInPixels, so their edges
        // show beside the current page.
        vp.setPageMargin(-valueInPixels);
        vp.setOffscreenPageLimit(NUM_PAGES);
        // true makes the ViewPager draw its pages in reverse order while CarouselTransformer is
        // applied to each page as it scrolls.
        vp.setPageTransformer(true, new CarouselTransformer());


    }

    @Override
    public void onClick(View v) {
        // Stays 0 if the clicked view matches none of the four ids, which gives "tel:0".
        int Number = 0;
        String PhoneNumber;
        switch (v.getId()) {
            case R.id.bt_service_1:
                Number = Number_map.get("OSPCA");
                break;
            case R.id.bt_service_2:
                Number = Number_map.get("Animal Enforcement and Mobile Services");
                break;
            case R.id.bt_service_3:
                Number = Number_map.get("Wildlife Control");
                break;
            case R.id.bt_service_4:
                Number = Number_map.get("City pet information");
                break;
        }

        PhoneNumber = "tel:" + Number;
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse(PhoneNumber));
        // Without CALL_PHONE the call is not placed; all three permissions are requested again,
        // and the user must tap the button again after granting.
        if (ActivityCompat.checkSelfPermission(this, CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            CheckingPermissions();
        } else {
            startActivity(callIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Switches on the ALL_PERMISSIONS field, which holds 1, so this block handles every
        // permission result delivered to the activity.
        switch (ALL_PERMISSIONS) {
            case 1: {
                // When all three are granted, nothing further is done.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                } else if (grantResults.length > 0) {
                    // An empty result is a cancelled request: nothing was denied.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        // A denied call permission closes the screen, but the checks below still
                        // run, so a location denial can add a second toast.
                        finish();
                        Toast.makeText(this, "Permission denied to make a Call", Toast.LENGTH_SHORT).show();
                    }
                    if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        Toast.makeText(this, "Permission denied to access your Location", Toast.LENGTH_SHORT).show();
                    } else if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        Toast.makeText(this, "Permission denied to access your Location", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

}
