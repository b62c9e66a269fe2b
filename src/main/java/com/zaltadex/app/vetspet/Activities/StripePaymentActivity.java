/*
 * Charges a card for a chosen package: the launching intent supplies amount, package id, currency
 * and monthly amount, and a coupon code is read from preferences. The done menu item validates the
 * card and calls setUpStripe, whose token callback builds params and sends it through
 * serviceHelper; ResponseSuccess handles the "stripePayment" reply. The request also carries
 * recurring-payment flags derived from monthlyPackageAmount and a stored trial flag. A successful
 * reply for package "6" sets the vet-protect preference that VetProtectActivity reads in onResume.
 */
package com.zaltadex.app.vetspet.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.invision.links.R;

import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.miderex.more.HomeActivity;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputListener;
import com.stripe.android.view.CardMultilineWidget;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StripePaymentActivity extends BaseActivity {
    private ProgressDialog progressDialog;
    private String StripeTestingURL = Constants.BASE_URL + "stripe_payment_staging.php";
    private Context context = this;
    private Bundle extras;
    /**
     * All of these come from the intent as strings and are forwarded unchanged; each one is null
     * when its extra is missing.
     */
    private String amount, packageId, currency, monthlyPackageAmount, coupon_code;
    private CardMultilineWidget card_input;
    private TextView tv_my_total;
    /**
     * Rebuilt on every successful token, so a retry never carries keys from an earlier attempt.
     */
    private Map<String, String> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stripe_payment);
        setTitle("Add a Card");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        gettingIntentData();
        setUpComponents();
        setUpListeners();
    }

    private void gettingIntentData() {
        extras = getIntent().getExtras();
        if (extras != null) {
            amount = extras.getString("amount");
            packageId = extras.getString("packageId");
            currency = extras.getString("currency");
            monthlyPackageAmount = extras.getString("monthlyPackageAmount");
            // The coupon comes from preferences, not from the intent, and is read only when extras
            // exist; an empty string means no coupon.
            coupon_code = CommonMethod.getPrefernces(this, "PREF_KEY_HAS_COUPON");

        }
    }

    private void setUpComponents() {
        card_input = (CardMultilineWidget) findViewById(R.id.card_input);
        tv_my_total = (TextView) findViewById(R.id.tv_my_total);
        tv_my_total.setText("$ " + amount);
    }

    private void setUpListeners() {
        card_input.setCardInputListener(new CardInputListener() {
            @Override
            public void onFocusChange(String focusField) {

            }

            @Override
            public void onCardComplete() {
            }

            @Override
            public void onExpirationComplete() {
            }

            @Override
            public void onCvcComplete() {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(StripePaymentActivity.this.getCurrentFocus().getWindowToken(), 0);
            }

            @Override
            public void onPostalCodeComplete() {
            }
        });
    }

    private void setUpStripe() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading..");
        try {
            Stripe mStripe = new Stripe(this);
            // Uses the package publishable key, not the donation key used by
            // StripeDonationActivity.
            mStripe.setDefaultPublishableKey(Constants.stripePublishableKey);
            progressDialog.show();
            mStripe.createToken(
                    card_input.getCard(),
                    new TokenCallback() {
                        public void onSuccess(Token token) {
                            Log.d("Stripe Success", token.getId());
                            progressDialog.dismiss();
                            params = new HashMap<>();
                            params.put("user_id", Constants.userID);
                            params.put("package_id", packageId);
                            params.put("amount", amount);
                            // currency and coupon_code are only added when present, so in those
                            // cases the server receives no such key rather than an empty value.
                            if (currency != null) {
                                params.put("currency", currency);
                            }
                            params.put("stripeToken", token.getId());
                            if (!coupon_code.equals("")) {
                                params.put("coupon_code", coupon_code);
                            }

                            // When the monthly amount is exactly "24.99", both recurring fields
                            // are sent as "0". Otherwise is_recurring is "1" when the stored
                            // IS_TRIAL flag is true, and recurring_payment carries the monthly
                            // amount when present; e.g. "9.99" with the trial flag set sends
                            // is_recurring=1 and recurring_payment=9.99.
                            if ("24.99".equals(monthlyPackageAmount)) {
                                params.put("is_recurring", "0");
                                params.put("recurring_payment", "0");

                            } else {
                                params.put("is_recurring", CommonMethod.getPreferncesBoolean(StripePaymentActivity.this, Constants.IS_TRIAL) ? "1" : "0");
                                if (monthlyPackageAmount != null) {
                                    params.put("recurring_payment", monthlyPackageAmount);
                                }

                            }

                            // Tagged "stripePayment", which is the only case ResponseSuccess acts
                            // on.
                            serviceHelper.enqueueCall(webService.stripePayment(params), "stripePayment");


                        }

                        // Token errors toast Stripe's message and close the dialog without
                        // contacting the server.
                        public void onError(Exception error) {
                            Log.d("Stripe error", error.getMessage());
                            CommonMethod.toast(StripePaymentActivity.this, error.getMessage());
                            progressDialog.dismiss();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.stripe_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.done_payment:
                // The same gate as the donation screen: a non-null card that passes Stripe's local
                // validation.
                if (card_input.getCard() != null) {
                    if (card_input.getCard().validateCard()) {
                        setUpStripe();
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void ResponseSuccess(Object result, String method_name) {
        super.ResponseSuccess(result, method_name);
        switch (method_name) {
            case "stripePayment":
                try {
                    JSONObject response = new JSONObject(result.toString());

                    // success is read as a string, so only the exact value "false" counts as a
                    // failure, shown with the server's own title and message; any other value,
                    // including "true", is taken as paid.
                    if (response.getString("success").equals("false")) {
                        String title = response.getString("title");
                        String message = response.getString("message");
                        CommonMethod.showDialog(context, title, message);
                    } else {
                        // Clears the stored percent discount after a paid charge.
                        CommonMethod.setPrefernces(context, "percent_discount", "");
                        Log.d("stripePaymentHandler", "onSuccess: " + response);
                        CommonMethod.showDialog(context, "Payment Successful", "Thank you! Your payment of " + tv_my_total.getText().toString() + " is successfully submitted.", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent(context, HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                startActivity(intent);
                                finish();
                            }
                        });

                        // Package "6" marks the user as vet-protected in preferences. This runs as
                        // soon as the dialog is shown, before the user taps OK, and requires
                        // packageId to be non-null.
                        if (packageId.equals("6")) {
                            CommonMethod.setPreferncesBoolean(StripePaymentActivity.this, Constants.PREF_KEY_USER_VET_PROTECT, true);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
