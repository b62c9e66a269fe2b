/*
 * Shows the signed-in user's pets as a swipeable carousel and routes "add pet" to
 * OldPetProfileActivity, changing the screen's behaviour according to where it was opened from.
 * onCreate reads the "PetLicensing" extra into ComingFrom; that value then picks the title and app
 * bar, the options menu, what back does, and the extras passed when adding a pet. The pet list is
 * requested through serviceHelper under the tag "viewPet" and comes back in ResponseSuccess, which
 * appends to mPetsList and calls PopulatingData to build the pager. The class also runs a
 * three-step feedback dialog that submits through submitResponse, and payment-check handlers that
 * store per-user paid flags in preferences.
 */
package com.zaltadex.app.vetspet.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import app.invision.links.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.miderex.healthcheck.bean.Message;
import com.miderex.healthcheck.bean.Pet;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.google.gson.JsonObject;
import com.zaltadex.app.vetspet.BaseActivities.DrawerBaseActivity;
import com.zaltadex.app.vetspet.Model.FeedbackWraper;
import com.zaltadex.app.vetspet.util.CarouselTransformer;
import com.zaltadex.app.vetspet.util.ScreenSlidePagerAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldPetLicensingActivity extends DrawerBaseActivity {
    private static String TAG = "WebSocket";
    private static String TAG_API_CALL = "API Call";
    /**
     * Request code used for every add-pet launch in AddingPet.
     */
    private static final int ADD_PET_REQUEST_CODE = 1;

    private Context context = this;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private ArrayList<Pet> mPetsList;
    /**
     * Origin key taken from the "PetLicensing" intent extra and compared against fixed strings
     * such as "HomeAddPet", "Call", "Message", "lostAPet", "Order" and "RadiusActivity".
     */
    String ComingFrom = "";
    FrameLayout fl_content;
    private LinearLayout ll_appbar;
    private ImageView iv_back;
    private TextView tv_title;

    public ArrayList<Message> mMessagesList = new ArrayList<>();
    /**
     * The screen_width dimension in pixels, applied negated as the pager's page margin so that
     * neighbouring pages overlap the current one.
     */
    int valueInPixels = 0;
    /**
     * Holds the answer to the first feedback question between separate clicks of the dialog's
     * single button, so it is still available when the second answer is submitted.
     */
    boolean answer1;

    private static String mCaller = "";
    public static boolean isCallend = false;

    /**
     * Bound by ButterKnife; made visible when the pet load finishes with no pets.
     */
    @BindView(R.id.fl_empty_screen)
    LinearLayout empty_screen;

    /**
     * Made visible once at least one pet has been loaded into the pager.
     */
    @BindView(R.id.ll_background)
    LinearLayout background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's layout is inflated into the drawer base's content frame, so views are
        // looked up only after this inflate, and ButterKnife.bind has to run after it for the same
        // reason.
        fl_content = findViewById(R.id.fl_content_frame);
        getLayoutInflater().inflate(R.layout.activity_new_petlicensing, fl_content);
        ll_appbar=findViewById(R.id.ll_appbar);
        iv_back=findViewById(R.id.iv_back_button);

        ButterKnife.bind(this);

        // When the extra is missing, the list stays as the empty list created at declaration.
        if (getIntent().getSerializableExtra("mMessagesList") != null)
            mMessagesList = (ArrayList<Message>) getIntent().getSerializableExtra("mMessagesList");

        ComingFrom = getIntent().getStringExtra("PetLicensing");
        if (ComingFrom.equals("HomeAddPet")) {
            getSupportActionBar().setTitle("My Pets");
        } else if (ComingFrom.equals("HomeLicence")) {
            getSupportActionBar().setTitle("Pet Licensing");
        }else if(ComingFrom.equals("Call") || ComingFrom.equals("Message")){
            tv_title=findViewById(R.id.tv_title);
            tv_title.setText("Select Pet");
            getSupportActionBar().hide();
            ll_appbar.setVisibility(View.VISIBLE);
        }
        else if(ComingFrom.equals("lostAPet")){
            tv_title=findViewById(R.id.tv_title);
            tv_title.setText("Lost Pet");
            getSupportActionBar().hide();
            ll_appbar.setVisibility(View.VISIBLE);
        }



        // getDimension already returns pixels as a float; the cast drops the fraction.
        valueInPixels = (int) getResources().getDimension(R.dimen.screen_width);

        mPager = findViewById(R.id.vp_add_pet);

        // When online, a fresh list is created and the viewPet request is queued; its result
        // arrives in ResponseSuccess under the "viewPet" tag. When offline, only an error dialog
        // is shown and no request is made.
        if (CommonMethod.isOnline(this)) {
            mPetsList = new ArrayList<Pet>();
            serviceHelper.enqueueCall(webService.viewPet(Constants.userID), "viewPet");
        } else {
            CommonMethod.showDialog(this, getResources().getString(R.string.internet_not_available));
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For "Call", onBackPressed also reopens MyCallVetActivity before this screen
                // finishes.
                if(ComingFrom.equals("Call")){
                    onBackPressed();
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; a "Call" origin then starts MyCallVetActivity so
        // the user returns to the call screen.
        super.onBackPressed();
        if(ComingFrom.equals("Call")){
            startActivity(new Intent(context,MyCallVetActivity.class));
            finish();
        }
    }

    /**
     * Loopj handler for a raw pet-list response: it shows a progress dialog on start, parses a
     * JSON array into Pet objects on success, and on finish shows either the empty screen or the
     * pet background.
     */
    private AsyncHttpResponseHandler mViewPetsHandler = new AsyncHttpResponseHandler() {
        ProgressDialog progressDialog = null;

        @Override
        public void onStart() {
            super.onStart();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading pets...");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);

        }

        @Override
        public void onFinish() {

            // onFinish runs after both success and failure, so the choice depends only on what was
            // appended; for example, a "No Record Found" body leaves the size at 0 and shows the
            // empty screen.
            if (mPetsList.size() == 0)
                empty_screen.setVisibility(View.VISIBLE);
            else
                background.setVisibility(View.VISIBLE);
            fl_content.setVisibility(View.VISIBLE);
            super.onFinish();
        }

        @Override
        public void onSuccess(String content) {
            try {
                JSONArray jPets;
                JSONObject json;

                Log.d("PetInfo", "Getting_Pet" + content);

                // The server reports no pets with a text body containing "No Record Found" instead
                // of an array, so parsing is skipped for it.
                if (!content.contains("No Record Found")) {
                    jPets = new JSONArray(content);

                    for (int i = 0; i < jPets.length(); i++) {
                        json = jPets.getJSONObject(i);
                        Pet pet = new Pet(json);

                        mPetsList.add(pet);
                    }
                    PopulatingData(mPager);

                }
                progressDialog.dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            progressDialog.dismiss();
            // context is this activity; the dialog is only shown while it is not finishing,
            // because a finishing activity's window can no longer host one.
            if (!((OldPetLicensingActivity) context).isFinishing()) {
                CommonMethod.showDialog(context, "ERROR", "Unable to get response from server");
            }
        }

    };

    @OnClick(R.id.bt_add_pet)
    @Optional
    public void click() {
        AddingPet();
    }


    /**
     * Opens OldPetProfileActivity in create mode (PET_ID "-1"), passing the origin as
     * "activityName"; "clickable" is set only for Message, lostAPet, Call and HomeAddPet. Any
     * origin without its own branch is sent as "NewPetLicensingActivity". Every branch then
     * finishes this screen, so backing out of the profile does not return here.
     */
    public void AddingPet() {

        if (ComingFrom.equals("Message")) {
            Intent intent = new Intent(context, OldPetProfileActivity.class);
            intent.putExtra(Constants.PET_ID, "-1");
            intent.putExtra("activityName", "Message");
            intent.putExtra("clickable",true);
            startActivityForResult(intent, ADD_PET_REQUEST_CODE);
            finish();//finishing activity
        }else if(ComingFrom.equals("lostAPet")){
            Intent intent = new Intent(context, OldPetProfileActivity.class);
            intent.putExtra(Constants.PET_ID, "-1");
            intent.putExtra("activityName", "lostAPet");
            intent.putExtra("clickable",true);

            startActivityForResult(intent, ADD_PET_REQUEST_CODE);
            finish();
        }
        else if (ComingFrom.equals("Call")) {

            Intent intent = new Intent(context, OldPetProfileActivity.class);
            intent.putExtra(Constants.PET_ID, "-1");
            intent.putExtra("activityName", "Call");
            intent.putExtra("clickable",true);

            startActivityForResult(intent, ADD_PET_REQUEST_CODE);
            finish();
        } else if (ComingFrom.equals("Order")) {
            Intent intent = new Intent(context, OldPetProfileActivity.class);
            intent.putExtra(Constants.PET_ID, "-1");
            intent.putExtra("activityName", "Order");
            startActivityForResult(intent, ADD_PET_REQUEST_CODE);
            finish();
        } else if (ComingFrom.equals("RadiusActivity")) {
            Intent intent = new Intent(context, OldPetProfileActivity.class);
            intent.putExtra(Constants.PET_ID, "-1");
            intent.putExtra("activityName", "RadiusActivity");
            startActivityForResult(intent, ADD_PET_REQUEST_CODE);
            finish();
        } else if (ComingFrom.equals("lostAPet")) {
            Intent intent = new Intent(context, OldPetProfileActivity.class);
            intent.putExtra(Constants.PET_ID, "-1");
            intent.putExtra("activityName", "lostAPet");
            startActivityForResult(intent, ADD_PET_REQUEST_CODE);
            finish();
        } else if (ComingFrom.equals("HomeAddPet")) {
            Intent intent = new Intent(context, OldPetProfileActivity.class);
            intent.putExtra(Constants.PET_ID, "-1");
            intent.putExtra("activityName", "HomeAddPet");
            intent.putExtra("clickable",true);
            startActivityForResult(intent, ADD_PET_REQUEST_CODE);
            finish();
        } else {
            Intent intent = new Intent(context, OldPetProfileActivity.class);
            intent.putExtra(Constants.PET_ID, "-1");
            intent.putExtra("activityName", "NewPetLicensingActivity");
            startActivityForResult(intent, ADD_PET_REQUEST_CODE);
            finish();
        }
    }

    /**
     * Builds a new adapter over the whole of mPetsList each time it is called, replacing any
     * previous adapter.
     */
    public void PopulatingData(ViewPager mPager) {
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), mPetsList, 2, mPetsList.size());
        mPager.setAdapter(mPagerAdapter);
        // A negative margin pulls the side pages inward; for example, a screen_width of 300px
        // gives a margin of -300.
        mPager.setPageMargin(-valueInPixels);
        // Keeps up to three pages on each side alive, so the overlapping neighbours stay drawn
        // while swiping.
        mPager.setOffscreenPageLimit(3);

        // true makes the pager draw pages from last to first, which decides which overlapping page
        // appears on top.
        mPager.setPageTransformer(true, new CarouselTransformer());

    }

    /**
     * JSON key whose value is compared with "success" by both payment handlers.
     */
    private static final String TAG_SUCCESS = "status";
    /**
     * Silent payment check: on "success" it stores the user's paid flag as "true"; on any other
     * status it resets the user's package id to "0" and the paid flag to "false". Both preference
     * keys are suffixed with Constants.userID.
     */
    private AsyncHttpResponseHandler verifyPaymentRH = new AsyncHttpResponseHandler() {

        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(String response) {
            try {
                Log.i(TAG_API_CALL, "Response\n" + response);

                JSONObject meta = new JSONObject(response);

                // getString throws when "status" is absent; the catch then leaves the stored
                // preferences unchanged.
                String strSuccess = meta.getString(TAG_SUCCESS);
                if (strSuccess.equals("success")) {
                    CommonMethod.setPrefernces(context, Constants.PREF_KEY_HAS_PAID_STRING + Constants.userID, "true");
                } else {
                    CommonMethod.setPrefernces(context, Constants.PREF_KEY_PACKAGE_ID + Constants.userID,"0");
                    CommonMethod.setPrefernces(context, Constants.PREF_KEY_HAS_PAID_STRING + Constants.userID, "false");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
        }
    };
    /**
     * Payment check with a progress dialog; it writes the same preferences as verifyPaymentRH and
     * also opens PackagesActivity when the status is not "success".
     */
    private AsyncHttpResponseHandler verifyPaymentRHWithPorgress = new AsyncHttpResponseHandler() {
        ProgressDialog progressDialog = null;

        @Override
        public void onStart() {
            super.onStart();
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Payment Verification");
            progressDialog.setMessage("Please wait while getting payment info from server.");
            progressDialog.show();
        }

        @Override
        public void onFinish() {

            super.onFinish();

        }

        @Override
        public void onSuccess(String response) {
            // The dialog is dismissed before parsing, so it closes even when the body is not valid
            // JSON.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            try {
                Log.i(TAG, response);

                JSONObject meta = new JSONObject(response);

                String strSuccess = meta.getString(TAG_SUCCESS);
                if (strSuccess.equals("success")) {
                    CommonMethod.setPrefernces(context, Constants.PREF_KEY_HAS_PAID_STRING + Constants.userID, "true");
                    if (mCaller.equals("Call")) {
                    } else if (mCaller.equals("Message")) {
                    }
                } else {
                    CommonMethod.setPrefernces(context, Constants.PREF_KEY_PACKAGE_ID + Constants.userID,"0");
                    CommonMethod.setPrefernces(context, Constants.PREF_KEY_HAS_PAID_STRING + Constants.userID, "false");
                    // An unpaid user is taken straight to package selection.
                    Intent intent = new Intent(context, PackagesActivity.class);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
        }
    };

    /**
     * An empty str selects the silent handler; any other value selects the one with a progress
     * dialog. Both GET the authorize URL with the user id appended, using a 20-second timeout.
     */
    public void verifyPayment(String str) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        String url = Constants.URL_AUTHORIZE_PAYMENT + Constants.userID;
        Log.i(TAG, url);
        if(str.isEmpty())
            client.get(url, verifyPaymentRH);
        else
            client.get(url, verifyPaymentRHWithPorgress);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar add item uses the same routing as the on-screen add button.
        if (item.getItemId() == R.id.add_pet) {
            AddingPet();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (ComingFrom != null && !ComingFrom.equals("HomeLicence") && !ComingFrom.equals("Call") && !ComingFrom.equals("Message")) {
            // The menu is inflated only when ComingFrom is set and is not "HomeLicence", "Call" or
            // "Message"; for example, "HomeAddPet" gets the add item.
            getMenuInflater().inflate(R.menu.menu_pet_licensing, menu);
        }
        return true;
    }


    @Override
    public void ResponseSuccess(Object result, String apiTag) {
        // The base classes handle the result first; this switch only acts on "viewPet".
        super.ResponseSuccess(result, apiTag);
        // The feedback tags are consumed by the base class, the drawer's by DrawerBaseActivity.
        switch (apiTag) {
            case "getFeedbackQuestion":
            case "submit_feedback":
            case "getProfile":
                break;

            case "viewPet":

                fl_content.setVisibility(View.VISIBLE);

                // A JsonObject result means the server found no pets; otherwise the result is a
                // list of Pet.
                if (result instanceof JsonObject) { // No content found

                    empty_screen.setVisibility(View.VISIBLE);
                } else {

                    ArrayList<Pet> petArrayList = (ArrayList<Pet>) result;


                    // A null or empty list leaves both the empty screen and the background hidden,
                    // while the content frame is shown.
                    if (petArrayList != null && petArrayList.size() > 0) {

                        for (int i = 0; i < petArrayList.size(); i++) {

                            // Pets are appended, so repeated responses add to the existing list
                            // instead of replacing it.
                            mPetsList.add(petArrayList.get(i));
                        }


                        PopulatingData(mPager);
                        background.setVisibility(View.VISIBLE);

                    }

                }

                break;
        }
    }

    /**
     * Drives a three-step dialog with one button: the first "Next" hides the rating bar and shows
     * question 1; the second stores answer1, shows question 2 and relabels the button "Done"; the
     * third click submits and dismisses. This relies on the button reading "Next" and tvQuestion
     * being empty when the dialog opens.
     */
    @Override
    public void openFeedbackDialog(final FeedbackWraper feedbackWraper) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //###: get layout
        View layout = getLayoutInflater().inflate(R.layout.dialog_rating, null);
        //###: init layout vars and add listener to button
        builder.setView(layout);

        final RatingBar rbRating = layout.findViewById(R.id.rbRating);
        final TextView tvQuestion = layout.findViewById(R.id.tvQuestion);
        final RadioGroup rgroup = layout.findViewById(R.id.rgroup);
        final Button btnSubmit = layout.findViewById(R.id.btnSubmit);

        final AlertDialog alertDialog = builder.create();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnSubmit.getText().equals("Next")) {
                    rbRating.setVisibility(View.GONE);
                    tvQuestion.setVisibility(View.VISIBLE);
                    rgroup.setVisibility(View.VISIBLE);
                    if (tvQuestion.getText().toString().equals("")) {
                        tvQuestion.setText(feedbackWraper.getData().getQuestion1());
                    } else {
                        // With no radio button checked, getCheckedRadioButtonId returns -1, so the
                        // answer counts as no.
                        answer1 = rgroup.getCheckedRadioButtonId() == R.id.rbYes;
                        tvQuestion.setText(feedbackWraper.getData().getQuestion2());
                        btnSubmit.setText("Done");
                    }
                } else {
                    boolean answer2 = rgroup.getCheckedRadioButtonId() == R.id.rbYes;
                    submitResponse(rbRating.getRating(), answer1, answer2);
                    alertDialog.dismiss();
                }

            }
        });

        alertDialog.show();
    }

    @Override
    public void callFeedbackApi() {
        serviceHelper.enqueueCall(webService.getFeedbackQuestion(), "getFeedbackQuestion");
    }

    @Override
    public void submitResponse(float rating, boolean answer1, boolean answer2) {
        // The rating is sent as text, so 4.5f becomes "4.5", and the answers as "yes" or "no". The
        // feedback is filed under the current call record with the type "call".
        serviceHelper.enqueueCall(webService.submitFeedback(Constants.userID, Constants.CALL_RECORD_ID, "call", rating + "", answer1 ? "yes" : "no", answer2 ? "yes" : "no"), "submit_feedback");
    }
}
