/*
 * Shows a licence payment screen where four toggle buttons pick a base fee, only one at a time,
 * and a checkbox adds a tag fee, with the running sum kept in total and shown as text. onCreate
 * shows one of the two pay buttons based on intent extras, reads the pet id, and calls setAnswer
 * to display the starting sum. Network calls go through serviceHelper and webService, and their
 * replies come back in ResponseSuccess, where an "updateProfile" reply leads to the pet profile
 * request. Back navigation, from the system key or the toolbar arrow, opens
 * OldPetLicensingActivity.
 */
package com.zaltadex.app.vetspet.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.invision.links.R;

import com.miderex.healthcheck.bean.Pet;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.miderex.more.HomeActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMembershipActivity extends BaseActivity {
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView txt_paymentDetail;
    Context mContext;
    /**
     * Rendered with Html.fromHtml in setUpComponents, so the font tag colours part of the
     * sentence.
     */
    private String paymentDetailText = "Toronto Animal Services(TAS) encourages safe and " +
            "enjoyable communities for both people and pets. TAS promotes <font" +
            " color='#44904e'>responsible pet ownership,</font> " +
            "encourages voluntary compliance with animal-related laws," +
            " promotes pet adoption and pet licensing and microchipping. Please use the " +
            "easy payment method below to ensure that your dog/cat license is up to date." +
            " If you are new owner, please make sure that all your profile information and " +
            "your pet's information is completely filled out.";
    ToggleButton bt_spayed, bt_not_spayed, bt_senior_spayed, bt_not_senior_spayed;
    AppCompatCheckBox cb_caller_tag;
    Button pay_new_reg, pay_renew_reg;
    private TextView tv_total_balance;
    private static final String TAG = "Pay Pal";
    private Pet mCurrentPet;
    String ComingFrom = "";
    /**
     * Replaced in onCreate by the PET_ID extra, which is null when the intent does not carry it.
     */
    private String petId = "-1";
    private static final int REQUEST_CODE_PAYMENT = 1;
    Map<String, Integer> Number_map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_membership);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mContext = this;
        setUpComponents();

        if (getIntent().getStringExtra("activityName") != null) {
            ComingFrom = getIntent().getStringExtra("activityName");
            Log.e("ComingFrom", "ComingFrom : " + ComingFrom);
            if (ComingFrom.equals("HomeLicence")) {

                // Callers that pass "HomeLicence" must also pass "ShowButton"; any value other
                // than "Renew" or "new" leaves both buttons as the layout set them.
                if (getIntent().getStringExtra("ShowButton").equals("Renew")) {
                    pay_renew_reg.setVisibility(View.VISIBLE);
                    pay_new_reg.setVisibility(View.GONE);

                } else if (getIntent().getStringExtra("ShowButton").equals("new")) {
                    pay_new_reg.setVisibility(View.VISIBLE);
                    pay_renew_reg.setVisibility(View.GONE);
                }
            }
        }

        getSupportActionBar().setTitle("");
        petId = getIntent().getStringExtra(Constants.PET_ID);
        CommonMethod.showLog("PetId", "Licensed_Pet" + petId);
        setUpListners();
        setAnswer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putDouble("total", total);
    }

    /**
     * The toggles and the tag get their checked state back only after onCreate, so the total they
     * made comes back with them here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        total = savedInstanceState.getDouble("total");
        tv_total_balance.setText(total + "$");
    }

    private void setUpComponents() {
        txt_paymentDetail = (TextView) findViewById(R.id.tv_payment_detail_text);
        txt_paymentDetail.setText(Html.fromHtml(paymentDetailText));
        appBarLayout = (AppBarLayout) findViewById(R.id.getmem_app_bar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.getmem_toolbar_layout);
        bt_spayed = (ToggleButton) findViewById(R.id.btn_spayed);
        bt_not_spayed = (ToggleButton) findViewById(R.id.btn_notsyaped);
        bt_senior_spayed = (ToggleButton) findViewById(R.id.btn_spayed_senior);
        bt_not_senior_spayed = (ToggleButton) findViewById(R.id.btn_notsyaped_senior);
        cb_caller_tag = (AppCompatCheckBox) findViewById(R.id.cb_callerTag);
        tv_total_balance = (TextView) findViewById(R.id.tv_total_amount);
        pay_new_reg = (Button) findViewById(R.id.btn_new_reg);
        pay_renew_reg = (Button) findViewById(R.id.btn_renew);
        // ToggleButton flips its own checked state before this listener runs. Clearing the other
        // three keeps at most one fee selected, and setAnswer then adds the tag fee. Example:
        // choosing this button with the tag checked sets 25, and setAnswer makes it 37.5. Tapping
        // this button when it is already checked unchecks it, so setAnswer sees nothing checked
        // and resets the base to 0.
        bt_spayed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_not_spayed.setChecked(false);
                bt_senior_spayed.setChecked(false);
                bt_not_senior_spayed.setChecked(false);
                total = 25;

                setAnswer();
            }
        });

        bt_not_spayed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_spayed.setChecked(false);
                bt_senior_spayed.setChecked(false);
                bt_not_senior_spayed.setChecked(false);

                // Example: with the tag checked this becomes 60 + 12.50 = 72.5, shown as "72.5$".
                total = 60;
                setAnswer();
            }
        });

        bt_senior_spayed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_not_spayed.setChecked(false);
                bt_spayed.setChecked(false);
                bt_not_senior_spayed.setChecked(false);
                total = 15;

                setAnswer();
            }
        });

        bt_not_senior_spayed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_not_spayed.setChecked(false);
                bt_senior_spayed.setChecked(false);
                bt_spayed.setChecked(false);
                total = 50;
                setAnswer();
            }
        });

        // Adjusts the current total by 12.50 in place instead of recomputing it, which relies on
        // total already holding exactly the base fee. With no toggle checked it goes 0, then 12.5,
        // then back to 0.
        cb_caller_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_caller_tag.isChecked()) {
                    total = total + 12.50;
                    tv_total_balance.setText(total + "$");
                } else {
                    total = total - 12.50;
                }

                tv_total_balance.setText(total + "$");
            }
        });


    }

    /**
     * Base fee from the selected toggle plus 12.50 when the tag is checked. It is printed with the
     * default double format, so 25 shows as "25.0$".
     */
    double total = 0;

    /**
     * Resets total to 0 only when no toggle is checked; otherwise it keeps the base fee the caller
     * just set. It must therefore follow a fresh base assignment, or the 12.50 tag fee would be
     * added on top of a total that already includes it.
     */
    public void setAnswer() {
        if (bt_spayed.isChecked() || bt_not_spayed.isChecked() || bt_senior_spayed.isChecked() || bt_not_senior_spayed.isChecked()) {

        } else {
            total = 0;
        }

        if (cb_caller_tag.isChecked())
            total = total + 12.50;
        tv_total_balance.setText(total + "$");
    }

    private void setUpListners() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read at the first offset event, once the layout has been
                // measured. The bar is fully collapsed when the offset equals minus that range.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle("Payment");
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });


        pay_renew_reg.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Both pay buttons check that a fee option is chosen and otherwise show a toast.
                if (bt_spayed.isChecked() || bt_not_spayed.isChecked() || bt_senior_spayed.isChecked() || bt_not_senior_spayed.isChecked()) {

                } else {
                    CommonMethod.toast(GetMembershipActivity.this, "Select One Option Please!!");
                }

            }
        });

        pay_new_reg.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                if (bt_spayed.isChecked() || bt_not_spayed.isChecked() || bt_senior_spayed.isChecked() || bt_not_senior_spayed.isChecked()) {

                } else {
                    CommonMethod.toast(GetMembershipActivity.this, "Select One Option Please!!");

                }

            }
        });


    }


    /**
     * Sends the file at MEDIA_PATH as a multipart form part named "file" to the uploadImage
     * endpoint, and tags the reply with "updateProfileMembership" for ResponseSuccess.
     */
    public void changeProfile(String MEDIA_PATH) {
        MultipartBody.Part body = MultipartBody.Part.createFormData(
                "file", "file", convertFile(MEDIA_PATH));

        serviceHelper.enqueueCall(webService.updateProfileMembership(Constants.MAIN_BASE_URL + "uploadImage", body), "updateProfileMembership");
    }

    /**
     * Sends the current pet's fields, together with the user id and petId, as the profile request.
     * mCurrentPet must be non-null before this runs.
     */
    public void AddPetRequest() {
        String url = Constants.MAIN_BASE_URL + "api/PetsProfile";
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", Constants.userID);
        params.put("id", petId);
        params.put("animal_name", mCurrentPet.getAnimalName());
        params.put("species", mCurrentPet.getSelectSpecies());
        params.put("breed", mCurrentPet.getBreed());
        params.put("sex", mCurrentPet.getSex());
        params.put("type", mCurrentPet.getType());
        params.put("age", mCurrentPet.getAge());
        params.put("color", mCurrentPet.getColor());
        params.put("weight", mCurrentPet.getWeight());
        params.put("imagePath", mCurrentPet.getImage());

        serviceHelper.enqueueCall(webService.addPetProfile(params), "addPetProfile");
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, and then the licensing screen is started with the
        // "HomeLicence" marker.
        super.onBackPressed();

        Intent intent = new Intent(this, OldPetLicensingActivity.class);
        intent.putExtra("PetLicensing", "HomeLicence");
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow goes through onBackPressed so it reaches the same licensing
            // screen.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void ResponseSuccess(Object result, String method) {
        super.ResponseSuccess(result, method);

        switch (method) {
            case "updateProfile":
                // An "updateProfile" reply triggers the pet profile request, so the profile save
                // always runs after the upload that produced it.
                AddPetRequest();
                break;

            case "addPetProfile":
                break;
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog when the request starts and dismisses it in both onSuccess and
     * onFailure. On success it goes to HomeActivity only if the reply's "success" value reads as
     * "true". JSONObject.getString gives "true" for both the boolean and the string form.
     */
    private AsyncHttpResponseHandler receivePaymentRH = new AsyncHttpResponseHandler() {
        ProgressDialog progressDialog = null;

        @Override
        public void onStart() {
            super.onStart();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setTitle("Updating");
            progressDialog.setMessage("Please wait while payment info updating to server.");
            progressDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(String content) {
            progressDialog.dismiss();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(content);

                if (jsonObject.getString("success").equals("true")) {
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                // A reply that is not JSON, or has no "success" key, only logs the error and
                // leaves this screen open.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            progressDialog.dismiss();
            CommonMethod.showDialog(mContext, "Problem", "Not updated to server");
        }
    };


}
