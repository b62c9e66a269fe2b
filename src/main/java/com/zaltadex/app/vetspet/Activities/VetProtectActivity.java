/*
 * Shows three image buttons for the vet protection feature and greys out the ones that the server
 * or local preferences say do not apply. onCreate binds views, asks the server for the user's
 * protect status through the "checkProtect" call and attaches click handlers. ResponseSuccess then
 * reads that status, and the emergency care button triggers an "authPayment" call whose reply
 * decides how PaymentPackages opens. onResume also greys the care button once
 * StripePaymentActivity has stored the vet-protect flag, and both replies and onResume share
 * disableEffect.
 */
package com.zaltadex.app.vetspet.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import app.invision.links.R;

import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.miderex.more.PaymentPackages;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class VetProtectActivity extends BaseActivity {
    private Context mContext;
    private ImageView  vet_emergency_text,emergency_payment_text,emergency_care_text;
    /**
     * Starts false and is only read by checkForButtonEnabling.
     */
    boolean isVetProtectClient =false;


    private String vetProtectVerificationURL = Constants.BASE_URL + "protect/check_protect.php?";
    private RequestParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vet_protect);
        mContext = VetProtectActivity.this;
        setUpToolBar();
        initView();
        // The status request is sent before listeners are attached; its reply arrives later
        // through ResponseSuccess, so the buttons stay tappable until it greys them.
        checkVetProtectPaymentVerification();
        SetUpListeners();

    }

    private void setUpToolBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Vet Protection");


    }

    private void SetUpListeners() {

        // Emergency care does not open a screen directly; it first asks the server whether the
        // user has paid.
        emergency_care_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyPayment();
            }
        });

        emergency_payment_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(VetProtectActivity.this, EmergencyPaymentInfoActivity.class));

            }
        });

        vet_emergency_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(VetProtectActivity.this, VetProtectInfoActivity.class));
            }
        });
    }

    /**
     * Disables emergency payment while isVetProtectClient is false, without the grey filter that
     * disableEffect adds.
     */
    private void checkForButtonEnabling() {

        if (!isVetProtectClient) {
            emergency_payment_text.setEnabled(false);
        }
    }

    private void checkVetProtectPaymentVerification() {
        params = new RequestParams();
        params.add("userId", Constants.userID);


        String url = vetProtectVerificationURL + "userId=" + Constants.userID;
        // Tagged "checkProtect" so that ResponseSuccess routes the reply to the status branch.
        serviceHelper.enqueueCall(webService.checkProtect(Constants.userID),"checkProtect");
    }


    private void initView() {
        vet_emergency_text = (ImageView) findViewById(R.id.vet_emergency_text);

        emergency_payment_text = (ImageView) findViewById(R.id.emergency_payment_text);
        emergency_care_text = (ImageView) findViewById(R.id.emergency_care_text);

    }

    private void verifyPayment() {
        String url = Constants.URL_AUTHORIZE_PAYMENT + Constants.userID;
        // Tagged "authPayment"; the reply chooses between the two PaymentPackages launches in
        // ResponseSuccess.
        serviceHelper.enqueueCall(webService.authPayment(Constants.userID),"authPayment");

    }

    /**
     * Loopj handler with the same branches as the "authPayment" case of ResponseSuccess, plus a
     * progress dialog that is created in onStart and dismissed in onSuccess.
     */
    private AsyncHttpResponseHandler verifyPaymentRHWithPorgress = new AsyncHttpResponseHandler() {
        ProgressDialog progressDialog = null;

        @Override
        public void onStart() {
            super.onStart();
            progressDialog = new ProgressDialog(VetProtectActivity.this);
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

            if (progressDialog.isShowing())
                progressDialog.dismiss();

            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("success")) {
                    // user payment is success

                    CommonMethod.setPrefernces(mContext, Constants.PREF_KEY_HAS_PAID_STRING + Constants.userID, "true");
                    Intent intent = new Intent(mContext, PaymentPackages.class);
                    intent.putExtra("amount", "10.00");
                    startActivity(intent);
                } else {
                    // payment not found...you can show payment window.
                    CommonMethod.setPrefernces(VetProtectActivity.this, Constants.PREF_KEY_PACKAGE_ID + Constants.userID, "0");
                    CommonMethod.setPrefernces(mContext, Constants.PREF_KEY_HAS_PAID_STRING + Constants.userID, "false");
                    startPaymentPackages(mContext);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(Throwable e, String content) {
            super.onFailure(e, content);

        }
    };

    public void startPaymentPackages(Context mContext) {
        startActivity(new Intent(mContext, PaymentPackages.class));

    }


    /**
     * Loopj handler mirroring the "checkProtect" case of ResponseSuccess; its non-cancelable
     * dialog is created in onStart and closed on success and in both failure forms.
     */
    private AsyncHttpResponseHandler mVetProtectVerificationHandler = new JsonHttpResponseHandler() {
        ProgressDialog progressDialog = null;

        @Override
        public void onStart() {
            super.onStart();

            progressDialog = new ProgressDialog(mContext);
            progressDialog.setTitle("Loading");
            progressDialog.setCancelable(false);
            progressDialog.show();


        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            progressDialog.dismiss();
            try {
                if (response.getString("status").equals("success")) {
                    JSONObject objectData = new JSONObject(response.getString("data"));

                    if (objectData.getString("is_active").equals("0")) {
                        disableEffect(emergency_payment_text);
                    }

                    if (objectData.getString("is_protect").equals("1")) {
                        disableEffect(emergency_care_text);
                    }


                } else {
                    disableEffect(emergency_payment_text);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            super.onFailure(e, errorResponse);
            progressDialog.dismiss();


        }

        @Override
        public void onFailure(String content, Throwable error) {
            super.onFailure(content, error);
            progressDialog.dismiss();
        }
    };
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();

                break;
        }
        // Home triggers back, and the item is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {

        // Runs before super.onResume on views already bound in onCreate, so returning from a paid
        // package "6" checkout greys the care button without a new server call.
        if (CommonMethod.getPreferncesBoolean(this, Constants.PREF_KEY_USER_VET_PROTECT)) {
            disableEffect(emergency_care_text);
        }
        super.onResume();
    }

    @Override
    public void ResponseSuccess(Object result, String method_name) {
        super.ResponseSuccess(result, method_name);
        JSONObject response = null;
        try {
            // A reply that is not valid JSON or lacks an expected key throws JSONException, which
            // is printed and leaves the buttons unchanged.
            response = new JSONObject(result.toString());
            switch (method_name) {
                case "checkProtect":
                    // data is read as a string and parsed into its own object; e.g. data with
                    // is_active "0" and is_protect "1" greys both buttons, and any status other
                    // than "success" greys only emergency payment.
                    if (response.getString("status").equals("success")) {
                        JSONObject objectData = new JSONObject(response.getString("data"));
                        JSONObject mObjectForCheck = new JSONObject(response.getString("data"));

                        if (objectData.getString("is_active").equals("0")) {
                            disableEffect(emergency_payment_text);
                        }
                        if (objectData.getString("is_protect").equals("1")) {
                            disableEffect(emergency_care_text);
                        }


                    } else {
                        disableEffect(emergency_payment_text);

                    }
                    break;
                case "authPayment":
                    if (response.getString("status").equals("success")) {
                        // user payment is success

                        CommonMethod.setPrefernces(mContext, Constants.PREF_KEY_HAS_PAID_STRING + Constants.userID, "true");
                        // A paid user opens PaymentPackages with a fixed "10.00" amount extra; an
                        // unpaid user opens it with no extras, after the stored package id is
                        // reset to "0" and the paid flag to "false".
                        Intent intent = new Intent(mContext, PaymentPackages.class);
                        intent.putExtra("amount", "10.00");
                        startActivity(intent);
                    } else {
                        // payment not found...you can show payment window.
                        CommonMethod.setPrefernces(this, Constants.PREF_KEY_PACKAGE_ID + Constants.userID, "0");
                        CommonMethod.setPrefernces(mContext, Constants.PREF_KEY_HAS_PAID_STRING + Constants.userID, "false");
                        startPaymentPackages(mContext);
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Disables the view, which stops its click listener from firing, and applies a saturation-0
     * color matrix so the image renders in greyscale; nothing in this class reverses the change.
     */
    private void disableEffect(ImageView imageView){
        imageView.setEnabled(false);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

}
