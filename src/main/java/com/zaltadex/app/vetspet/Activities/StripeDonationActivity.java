/*
 * Takes a donation amount from the launching intent, collects card details in a Stripe card
 * widget, turns them into a Stripe token and posts that token with the amount to the server as a
 * USD charge. The flow runs from onCreate to the done menu item, which validates the card and
 * calls setUpStripe. The token callback builds the request and hands it to serviceHelper, and
 * ResponseSuccess reads the server's reply. progressDialog is the state shared between setUpStripe
 * and its callbacks, while amount is read once in onCreate and reused for both the label and the
 * request.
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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputListener;
import com.stripe.android.view.CardMultilineWidget;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StripeDonationActivity extends BaseActivity {
    private ProgressDialog progressDialog;
    private String STRIPE_DONATION_URL = Constants.BASE_URL + "stripe_charge.php";
    private Context context = this;
    private Bundle extras;
    /**
     * Amount string exactly as passed in the "amount" extra, e.g. "5.00"; it is shown after "$ "
     * and sent unchanged as the charge amount, so no parsing or rounding happens here.
     */
    private String amount;
    private CardMultilineWidget card_input;
    private TextView tv_my_total;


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
        // When the intent carries no extras, amount stays null, which setUpComponents then prints
        // as "$ null".
        extras = getIntent().getExtras();
        if (extras != null) {
            amount = extras.getString("amount");
        }
    }

    private void setUpComponents() {
        card_input = (CardMultilineWidget) findViewById(R.id.card_input);
        tv_my_total = (TextView) findViewById(R.id.tv_my_total);
        tv_my_total.setText("$ " + amount);
    }

    private void setUpListeners() {
        // Only the CVC-complete event is acted on; the other callbacks are required by the
        // interface and left empty.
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
                // Hides the soft keyboard once the CVC is entered, using the window token of
                // whichever view currently has focus.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(StripeDonationActivity.this.getCurrentFocus().getWindowToken(), 0);
            }

            @Override
            public void onPostalCodeComplete() {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.stripe_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so the event is consumed here whichever branch runs.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.done_payment:
                // The charge only starts when the widget yields a card and Stripe's local
                // validation passes; otherwise nothing is shown and the form stays as it is.
                if (card_input.getCard() != null) {
                    if (card_input.getCard().validateCard()) {
                        setUpStripe();
                    }
                }
                break;
        }
        return true;
    }

    private void setUpStripe() {
        // A new dialog is made on each attempt. It is shown before the token request and dismissed
        // when the token arrives or fails.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading..");
        try {
            // The Stripe client is built per attempt with the donation publishable key from
            // Constants; createToken is asynchronous and reports through the TokenCallback below.
            Stripe mStripe = new Stripe(context);
            mStripe.setDefaultPublishableKey(Constants.stripeDonationPublishableKey);
            progressDialog.show();
            mStripe.createToken(card_input.getCard(),
                    new TokenCallback() {
                        public void onSuccess(Token token) {
                            Log.d("StripeSuccess", token.getId());
                            progressDialog.dismiss();
                            // Request body for the charge: the user id from Constants, a fixed
                            // "usd" currency, the amount string from the intent and the token id,
                            // e.g. user_id, currency=usd, amount=5.00, token.
                            Map<String, String> params = new HashMap<>();
                            params.put("user_id", Constants.userID);
                            params.put("currency", "usd");
                            params.put("amount", amount);
                            params.put("token", token.getId());

                            // The call is tagged "stripeDonationPayment"; ResponseSuccess in this
                            // class does not check the tag, so the reply is parsed as a charge
                            // result.
                            serviceHelper.enqueueCall(webService.stripeDonationPayment(params), "stripeDonationPayment");

                        }

                        // Token failures show Stripe's message as a toast and close the dialog; no
                        // server call is made.
                        public void onError(Exception error) {
                            CommonMethod.toast(context, error.getMessage());
                            Log.d("Stripeerror", error.getMessage());
                            progressDialog.dismiss();
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while building the client or starting the token request are only
            // printed to the log.
            e.printStackTrace();
        }
    }

    /**
     * Loopj JSON handler that applies the same success test as ResponseSuccess; it dismisses
     * progressDialog first, so it depends on setUpStripe having created one.
     */
    private AsyncHttpResponseHandler stripePaymentHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            progressDialog.dismiss();
            try {
                if (response.getString("status").equals("succeeded") && response.getBoolean("paid")) {
                    progressDialog.dismiss();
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

                } else {
                    CommonMethod.showDialog(context, "Payment Error!", "Please try again!");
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

    };

    @Override
    public void ResponseSuccess(Object result, String method_name) {
        super.ResponseSuccess(result, method_name);
        try {
            JSONObject response = new JSONObject(result.toString());
            // A charge counts as done only when status is exactly "succeeded" and paid is true,
            // e.g. {"status":"succeeded","paid":true}; a missing key throws JSONException, which
            // is printed and shows no dialog.
            if (response.getString("status").equals("succeeded") && response.getBoolean("paid")) {
                // Clears the stored percent_discount to an empty string after a successful charge.
                CommonMethod.setPrefernces(context, "percent_discount", "");
                Log.d("stripePaymentHandler", "onSuccess: " + response);
                CommonMethod.showDialog(context, "Payment Successful", "Thank you! Your payment of " + tv_my_total.getText().toString() + " is successfully submitted.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // On OK, HomeActivity is brought to the front and this screen finishes, so
                        // back does not return to the card form.
                        Intent intent = new Intent(context, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivity(intent);
                        finish();
                    }
                });

            } else {
                // Any other status, or paid=false, shows a generic retry dialog and leaves the
                // card form open.
                CommonMethod.showDialog(context, "Payment Error!", "Please try again!");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
