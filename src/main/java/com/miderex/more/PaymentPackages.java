/*
 * Lets the user pick a subscription package, works out its price and sends the user on to a
 * payment screen. onCreate reads the stored vet protect fee into amount and, when launched with
 * extras, hides every choice except the vet protect option; onClick then records packageId and
 * amount for the tapped view. The vet protect path can detour through a coupon dialog whose server
 * reply, handled in ResponseSuccess, rewrites the stored fee and opens the terms screen. Results
 * from the terms screen and the Braintree drop-in come back through onActivityResult, which either
 * opens a payment screen through showDialogs or posts the payment nonce to the server.
 */
package com.miderex.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.invision.links.R;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.dropin.DropInResult;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Activities.BaseActivity;
import com.zaltadex.app.vetspet.Activities.StripePaymentActivity;
import com.zaltadex.app.vetspet.Activities.VetProtectTermsAndConditionsActivity;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPackages extends BaseActivity {


    private static final int REQUEST_CODE_PAYMENT = 1;
    TextView FirstPackage, SecondPackage, ThirdPackage, FourthPackage, FifthPackage, tv_vet_protect_subscription, package7;
    double latitude, longitude;
    /**
     * amount holds the price string handed to the payment screens and to the payment call; it
     * starts empty and is filled by onCreate, onClick or the coupon reply. packageId is written to
     * preferences under a per-user key on each click.
     */
    String amount = "", credit_card = "", packageId;
    private RelativeLayout tvOneDay;
    BraintreeFragment braintree;
    private String TAG = "Payment Packages:";
    String ACCESS_COUPON_CODE_URL = Constants.BASE_URL + "protect/coupon/protect_coupon.php";
    /**
     * Percentage taken off each package price in discountedAmount; at 0 the prices pass through
     * unchanged.
     */
    private int discountPercent;
    /**
     * Request codes that onActivityResult uses to tell the Braintree drop-in result apart from the
     * return of the terms screen.
     */
    int REQUEST_CODE_FOR_BRAINTREE = 101, ACCEPT_PAYMENT_TERMS = 102;
    String BRAINTREE_PAYMENT_URL = Constants.BASE_URL + "braintree_payment_staging.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_payment_packages);
        // Coordinates are loaded only when a latitude was saved; otherwise both stay 0.0 for the
        // later currency lookup.
        if (!CommonMethod.getPrefernces(this, "latitude").equals("")) {
            latitude = Double.parseDouble(CommonMethod.getPrefernces(this, "latitude"));
            longitude = Double.parseDouble(CommonMethod.getPrefernces(this, "longitude"));
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Packages");
        setUpComponents();
        // Only a launch with extras fills amount here, from the saved fee or 16.00 as fallback;
        // the content of the extras is not read.
        if (getIntent().getExtras() != null) {

            if (!CommonMethod.getPrefernces(this, Constants.VET_PROTECT_CHARGING_FEE).equals("")) {

                amount = CommonMethod.getPrefernces(this, Constants.VET_PROTECT_CHARGING_FEE);

            } else {
                amount = "16.00";

            }
        }

        package7 = findViewById(R.id.package7);
        // A non-empty amount at this point means the screen was opened with extras, so only the
        // vet protect option stays visible; without extras amount is still empty and the fee is
        // taken from preferences or set to 16.00.
        if (amount != null && !amount.equals("")) {
            package7.setText("Add Emergency vet protect $" + amount + " per month includes 24/7 Unlimited vet access");
            disabledAllPackages(R.id.package2, R.id.package3, R.id.package3, R.id.package4, R.id.package5,
                    R.id.package6, R.id.tvCoupon);

        } else if (!CommonMethod.getPrefernces(this, Constants.VET_PROTECT_CHARGING_FEE).equals("")) {
            package7.setText("Add Emergency vet protect $" + CommonMethod.getPrefernces(this,
                    Constants.VET_PROTECT_CHARGING_FEE) + " per month includes 24/7 Unlimited vet access");
            amount = CommonMethod.getPrefernces(this, Constants.VET_PROTECT_CHARGING_FEE);
        } else {
            package7.setText("Add Emergency vet protect $16.00 per month includes 24/7 Unlimited vet access");
            amount = "16.00";
        }
    }

    private void setUpComponents() {
        FirstPackage = (TextView) findViewById(R.id.FirstPackage);
        SecondPackage = (TextView) findViewById(R.id.SecondPackage);
        ThirdPackage = (TextView) findViewById(R.id.ThirdPackage);
        FourthPackage = (TextView) findViewById(R.id.FourthPackage);
        FifthPackage = (TextView) findViewById(R.id.FifthPackage);
        tvOneDay = findViewById(R.id.tvOneDay);
        Currency.getInstance(getResources().getConfiguration().locale);
        setPackageAmount("Only $3.99", "Only $16.00", "Only $32.85", "Only $60", "Only $160.00");
    }

    /**
     * Reverse geocodes the point to the country name of the first match, returning an empty string
     * when there is no match or the lookup throws an IOException, whose message is then shown as a
     * toast.
     */
    public String getAddress(double latitude, double longitude) {
        String result = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
            if (list.size() > 0) {
                Address address = list.get(0);
                result = address.getCountryName();
                Log.v("IGA", "Address" + result);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    private void setPackageAmount(String threeMonthAmount, String sixMonthAmount, String twelveMonthAmount, String
            twelveMonthDiscountAmount, String newFiveYearUs) {

        SecondPackage.setText(sixMonthAmount);
        ThirdPackage.setText(twelveMonthAmount);
        FourthPackage.setText(twelveMonthDiscountAmount);
        FifthPackage.setText(newFiveYearUs);
    }

    /**
     * Shared click handler for the package views, dispatched on view id. Each click first clears
     * the user's stored promotional code and resets packageId to "0" and the trial flag, so a
     * branch that sets no id, such as package6 or the coupon entry, stores "0".
     */
    public void onClick(View v) {
        int pos = v.getId();
        CommonMethod.setPrefernces(this, Constants.PREF_KEY_PROMOTIONAL_CODE + Constants.userID, "");
        packageId = "0";
        CommonMethod.setPreferncesBoolean(this, Constants.IS_TRIAL, false);

        if (pos == R.id.package2) {
            packageId = "2";
            CommonMethod.setPreferncesBoolean(this, Constants.IS_TRIAL, true);

            amount = discountedAmount(12.99, discountPercent);
            showDialogs(2);

        } else if (pos == R.id.package3) {
            packageId = "3";
            amount = discountedAmount(32.85, discountPercent);
            showDialogs(3);
        } else if (pos == R.id.package4) {
            packageId = "4";
            amount = discountedAmount(60.00, discountPercent);
            showDialogs(4);
        } else if (pos == R.id.package5) {
            packageId = "5";
            amount = discountedAmount(107.40, discountPercent);
            showDialogs(5);
        } else if (pos == R.id.package6) {
            // Opens the home screen without any payment.
            startActivity(new Intent(this, HomeActivity.class));
        } else if (pos == R.id.tvCoupon) {
            // Coupon entry keeps the current amount and goes to PaymentActivity through the -1
            // case of showDialogs.
            showDialogs(-1);

        } else if (pos == R.id.tvOneDay) {
            // This package is priced at 8 before discount, while showDialogs(7) sends 24.99 as the
            // monthly amount.
            packageId = "7";
            amount = discountedAmount(8, discountPercent);
            showDialogs(7);
        } else if (pos == R.id.package7) {

            // Without a saved fee the user is first asked about a coupon at the default 16.00;
            // with one, the terms screen opens directly and its result leads to showDialogs(8).
            // packageId and amount can be set after the screen is started because the result
            // arrives only after this handler returns.
            if (CommonMethod.getPrefernces(this, Constants.VET_PROTECT_CHARGING_FEE).equals("")) {
                amount = "16.00";
                showHasCouponOrNotDialog();
                packageId = "6";
            } else {
                startActivityForResult(new Intent(this, VetProtectTermsAndConditionsActivity.class), ACCEPT_PAYMENT_TERMS);
                packageId = "6";
                amount = CommonMethod.getPrefernces(this, Constants.VET_PROTECT_CHARGING_FEE);
            }

        }
        // After every click, whatever branch ran, the chosen packageId is stored per user and the
        // trial flag ends up true.
        CommonMethod.setPrefernces(this, Constants.PREF_KEY_PACKAGE_ID + Constants.userID, packageId);
        CommonMethod.setPreferncesBoolean(this, Constants.IS_TRIAL, true);

    }

    /**
     * Yes leads to the coupon entry dialog; No goes straight to the terms screen, whose result
     * continues in onActivityResult.
     */
    private void showHasCouponOrNotDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentPackages.this);
        builder.setTitle("Entry Coupon");
        builder.setMessage("Do you have Coupon?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showAccessCouponDialog();
                dialog.dismiss();

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivityForResult(new Intent(PaymentPackages.this, VetProtectTermsAndConditionsActivity.class), ACCEPT_PAYMENT_TERMS);
            }
        });
        builder.show();
    }

    private void showAccessCouponDialog() {

        View view = PaymentPackages.this.getLayoutInflater().inflate(R.layout.dialog_coupon_code, null);
        final EditText et_coupon_code;
        et_coupon_code = view.findViewById(R.id.et_coupon_code);
        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentPackages.this);
        builder.setTitle("Entry Coupon");
        builder.setMessage("If you want to redeem your coupon, type here!");
        builder.setView(view);
        builder.setPositiveButton("Redeem", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The code is trimmed first; an empty code only marks the field with an error and
                // sends nothing.
                String code = et_coupon_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    et_coupon_code.setError("Please Enter Your Coupon");
                } else {
                    RequestParams params = new RequestParams();
                    params.put("code", code);
                    params.put("user_id", Constants.userID);
                    // The code is saved before the server answers, so it stays in preferences even
                    // when the coupon is rejected.
                    CommonMethod.setPrefernces(PaymentPackages.this, "PREF_KEY_HAS_COUPON", code);

                    // The reply arrives in ResponseSuccess under the method key "protectCoupon",
                    // which has to match the case label there.
                    serviceHelper.enqueueCall(webService.protectCoupon(code, Constants.userID), "protectCoupon");
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Hides each given view with INVISIBLE, so it keeps its space in the layout.
     */
    private void disabledAllPackages(int... ids) {
        for (int id : ids) {
            findViewById(id).setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Sends the Braintree drop-in nonce to the server with a currency picked from the user's country,
     * and opens the vet protect payment once the terms screen returns.
     */
    @Override
    protected void onActivityResult(int request_code, int result_code, Intent intent) {
        if (request_code == REQUEST_CODE_FOR_BRAINTREE) {

            if (result_code == RESULT_OK) {
                DropInResult result = intent.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                String currency = "";
                // Maps the reverse-geocoded country name to a currency code; any other name, or
                // the empty string from a failed lookup, falls back to USD.
                if (getAddress(latitude, longitude).equals("United States")) {
                    currency = "USD";
                } else if (getAddress(latitude, longitude).equals("Canada")) {
                    currency = "CAD";
                } else if (getAddress(latitude, longitude).equals("Australia")) {
                    currency = "AUD";
                } else if (getAddress(latitude, longitude).equals("United Kingdom")) {
                    currency = "GBP";
                } else {
                    currency = "USD";
                }
                // Posts the currency, the current amount, the user id and the payment method
                // nonce; the reply is tagged "paymentStaging".
                serviceHelper.enqueueCall(webService.paymentStaging(currency, amount, Constants.userID, result.getPaymentMethodNonce().getNonce()), "paymentStaging");

            } else if (result_code == RESULT_CANCELED) {
                // the user canceled
            } else {
                // On a drop-in error the exception passed in the extras is shown as a toast.
                Exception error = (Exception) intent.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                CommonMethod.toast(this, error.toString());
            }
        } else if (request_code == ACCEPT_PAYMENT_TERMS) {
            // Any return from the terms screen, whatever its result code, continues to the vet
            // protect payment through case 8.
            showDialogs(8);
        }
    }

    /**
     * price is a case key rather than an amount: -1 opens PaymentActivity, other values open
     * StripePaymentActivity, both with the current amount, packageId and USD. The monthly amount
     * is 24.99 for 7, 16.00 for 8 and 12.99 otherwise, so -1 also sends 12.99.
     */
    private void showDialogs(int price) {
        String monthly_amount = "";
        Intent intent;
        switch (price) {
            case 7:
                monthly_amount = "24.99";
                break;
            case 8:
                monthly_amount = "16.00";
                break;
            default:
                monthly_amount = "12.99";
                break;

        }
        if (price == -1) {
            intent = new Intent(this, PaymentActivity.class);
            intent.putExtra("amount", amount);
            intent.putExtra("packageId", packageId);
            intent.putExtra("currency", "USD");
            intent.putExtra("monthlyPackageAmount", monthly_amount);
            startActivity(intent);
            return;
        } else if (CommonMethod.getPreferncesBoolean(this, Constants.PREF_KEY_USER_VET_PROTECT)) {
            return;
        }


        intent = new Intent(this, StripePaymentActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("packageId", packageId);
        intent.putExtra("currency", "USD");
        // For case 8 a positive amount wins over the 16.00 default, so a coupon fee of 9.50 is
        // sent as the monthly amount, while an amount of 0 falls back to 16.00. A non-empty amount
        // has to parse as a number here.
        if (price == 8) {
            if (!amount.isEmpty() && Double.parseDouble(amount) > 0) {
                intent.putExtra("monthlyPackageAmount", amount);
            } else {
                intent.putExtra("monthlyPackageAmount", monthly_amount);
            }
        } else {
            intent.putExtra("monthlyPackageAmount", monthly_amount);
        }
        startActivity(intent);
    }

    /**
     * Subtracts the percentage and returns Double.toString of the result, which has no fixed two
     * decimals: 60.00 at 50 percent gives "30.0", and 12.99 at 0 percent gives "12.99".
     */
    private String discountedAmount(double amount, int discountPercent) {
        return String.valueOf(amount - (discountPercent / 100.00) * amount);
    }

    @Override
    public void ResponseSuccess(Object result, String method) {
        super.ResponseSuccess(result, method);
        Intent intent;
        switch (method) {
            case "protectCoupon":
                try {
                    JSONObject object = new JSONObject(result.toString());

                    // On success the discounted fee replaces the saved vet protect fee, the label
                    // and amount, so later launches and showDialogs(8) use it.
                    if (object.getBoolean("status")) {
                        CommonMethod.setPreferncesString(this, Constants.VET_PROTECT_CHARGING_FEE, object.getJSONObject("response").getString("discount_amount"));
                        TextView package7 = findViewById(R.id.package7);
                        package7.setText("Add Emergency vet protect $" + object.getJSONObject("response").getString("discount_amount") + " per month includes 24/7 Unlimited vet access");
                        amount = object.getJSONObject("response").getString("discount_amount");
                        credit_card = object.getJSONObject("response").getString("credit_card");
                        // credit_card "0" marks the user as vet protect, which later makes
                        // showDialogs(8) return without opening a payment screen.
                        CommonMethod.setPreferncesBoolean(this, Constants.PREF_KEY_USER_VET_PROTECT, credit_card.equals("0") ? true : false);
                        CommonMethod.toast(this, object.getString("message"));

                        CommonMethod.setPreferncesBoolean(this, Constants.IS_TRIAL, true);
                        intent = new Intent(this, VetProtectTermsAndConditionsActivity.class);


                        // A free coupon (amount "0") first shows a notice and runs the next steps
                        // from its button; otherwise they run at once. In both cases, when
                        // credit_card is "0" all activities are finished and home is opened before
                        // the terms screen is started for its result.
                        if (amount.equals("0")) {
                            CommonMethod.showDialog(this, "CONGRATULATIONS", "You've 100% discount offer.\nAfter your 30 day free trial you will be charged $16.00 per month, if you do not want this please delete your account before your 30 days free trial is over", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (credit_card.equals("0")) {
                                        finishAffinity();
                                        Intent intent1 = new Intent(getApplicationContext(), HomeActivity.class);
                                        startActivity(intent1);
                                    }
                                    startActivityForResult(intent, ACCEPT_PAYMENT_TERMS);

                                }
                            });
                        } else {
                            if (credit_card.equals("0")) {
                                finishAffinity();
                                Intent intent1 = new Intent(getApplicationContext(), HomeActivity.class);
                                startActivity(intent1);
                            }
                            startActivityForResult(intent, ACCEPT_PAYMENT_TERMS);

                        }
                    } else {
                        CommonMethod.toast(this, object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
