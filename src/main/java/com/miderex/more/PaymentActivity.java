/*
 * Takes an optional promotional code and decides where the user goes next. With no code, the pay
 * button opens HomeActivity with a fixed amount. With a code, it stores the code in preferences
 * and sends "paymentCheck". ResponseSuccess then reads status, percent and card_required.
 * Depending on these it shows a dialog and finishes, opens StripePaymentActivity, or, for a full
 * discount without a card, sends "paymentRecived" and on success returns to HomeActivity. The
 * Braintree listener methods are implemented with empty bodies.
 */
package com.miderex.more;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.invision.links.R;

import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.miderex.healthcheck.adapter.PetAdapter;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.miderex.healthcheck.util.Utils;
import com.zaltadex.app.vetspet.Activities.BaseActivity;
import com.zaltadex.app.vetspet.Activities.StripePaymentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity implements PaymentMethodNonceCreatedListener, BraintreeCancelListener, BraintreeErrorListener {

	private PetAdapter mAdapter;
	private Button btnPayNow;
	private TextView tvPaymentType;
	private EditText etPromotionalCode;
	private Context mContext;
	/**
	 * Read from intent extras in initView and left null when the intent has none. Only currency
	 * and monthlyPackageAmount are passed on, to StripePaymentActivity.
	 */
	private String amount, packageId, currency,monthlyPackageAmount;
	private String coupon_code;
	boolean isCardRequired = false;
	private final String CONFIG_ENVIRONMENT = "live";
	private int REQUEST_CODE_PAYMENT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);
		getSupportActionBar().setTitle("Payment");
		// Enabling home-as-up lets the action bar's up arrow reach onOptionsItemSelected as
		// android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		mContext = this;
		initView();
	}

	private void initView() {

		btnPayNow = (Button) findViewById(R.id.btn_pay_now);
		tvPaymentType = (TextView) findViewById(R.id.tv_payment);
		etPromotionalCode = (EditText) findViewById(R.id.et_promotional_code);
		// This label is fixed text and does not depend on the extras read below.
		tvPaymentType.setText("$8.95 per month");
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			amount = extras.getString("amount");
			packageId = extras.getString("packageId");
			currency = extras.getString("currency");
			monthlyPackageAmount=extras.getString("monthlyPackageAmount");
			// Because this read sits inside the extras branch, the stored coupon is loaded only
			// when the intent carries extras.
			coupon_code = CommonMethod.getPrefernces(this, "PREF_KEY_HAS_COUPON");
		}
		if (Utils.isTablet(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		btnPayNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonMethod.isOnline(mContext)) {
					final Intent intent = new Intent(PaymentActivity.this,HomeActivity.class);
					// The text is not trimmed, so a code made of spaces counts as non-empty and is
					// sent to the server.
					mCouponCode = etPromotionalCode.getText().toString();
					if(!mCouponCode.isEmpty()){
						// The code is saved under two keys: a per-user promotional key, which is
						// read back before "paymentRecived", and a shared "PREF_KEY_HAS_COUPON"
						// key, which initView reads.
						CommonMethod.setPrefernces(mContext, Constants.PREF_KEY_PROMOTIONAL_CODE+Constants.userID, mCouponCode);
						CommonMethod.setPrefernces(PaymentActivity.this, "PREF_KEY_HAS_COUPON", mCouponCode);
						serviceHelper.enqueueCall(webService.paymentCheck(Constants.userID,mCouponCode), "paymentCheck");
					}else{
						// Clearing the per-user key stops an earlier code from being reused on the
						// no-code path.
						CommonMethod.setPrefernces(mContext, Constants.PREF_KEY_PROMOTIONAL_CODE+Constants.userID,"");
						// HomeActivity always receives the string "107.4" here, whatever amount
						// came in the extras.
						intent.putExtra("amount", "107.4");
						startActivity(intent);
					}
				}  else {
					CommonMethod.showDialog(mContext, getResources().getString(R.string.internet_not_available));
				}
			}
		});
	}

	/**
	 * Holds the last code entered. It is reset to "" once "paymentRecived" succeeds.
	 */
	private String mCouponCode = "";

	/**
	 * Starts StripePaymentActivity directly, with no dialog, using amount "0" and package "2".
	 * Currency and monthlyPackageAmount are forwarded from the extras and may be null.
	 */
	private void showPaymentProcessDialog() {

		Intent intent = new Intent(this,StripePaymentActivity.class);
		intent.putExtra("amount","0");
		intent.putExtra("packageId", "2");
		intent.putExtra("currency", currency);
		intent.putExtra("monthlyPackageAmount",monthlyPackageAmount);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow goes through onBackPressed, and super still runs afterwards and supplies
		// the return value.
		if (item.getItemId() == android.R.id.home)
			((Activity) mContext).onBackPressed();

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Callbacks required by the three Braintree interfaces. None of them takes any action here.
	 */
	@Override
	public void onError(Exception arg0) {

	}

	@Override
	public void onPaymentMethodNonceCreated(PaymentMethodNonce arg0) {

	}

	@Override
	public void onCancel(int arg0) {

	}
	@Override
	public void ResponseSuccess(Object result, String method) {
		super.ResponseSuccess(result, method);
		switch (method) {
		case "paymentCheck":
			try {
				// The result is turned into text and parsed as a JSON object. getString throws
				// when a key is missing, so a reply without status, percent or card_required ends
				// in the catch below, and the screen stays as it is.
				JSONObject payload = new JSONObject(result.toString());
				if (payload.getString("status").equals("success")) {
					String percentText = payload.getString("percent");
					// IS_TRIAL is set to true exactly when card_required is "1".
					com.miderex.healthcheck.data.CommonMethod.setPreferncesBoolean(this, com.miderex.healthcheck.data.Constants.IS_TRIAL, payload.getString("card_required").equals("1")?true:false);
					
					// With card_required "1", a 100 percent discount stores the percent and shows
					// a dialog whose confirm button opens Stripe. Any other percent opens Stripe
					// immediately.
					if (payload.getString("card_required").equals("1")) {
						// The percent is compared as a string, so a value like "100.0" takes the
						// partial-discount branch.
						if (percentText.equals("100")) {
							CommonMethod.setPrefernces(mContext, "percent_discount"+Constants.userID, percentText);
							// Of the two listeners, the first dismisses the dialog and continues
							// to Stripe, and the second only dismisses it.
							CommonMethod.showDialog(mContext, "CONGRATULATIONS", "You've 100% discount offer.\nAfter your 30 day free trial you will be charged $12.99 per month, if you do not want this please delete your account before your 30 days free trial is over", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									showPaymentProcessDialog();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
						} else {
							showPaymentProcessDialog();
						}
					} else {
						
						// Without a required card, a partial discount stores the percent. For
						// example, {"status":"success","card_required":"0","percent":"25"} shows
						// "25% off", and confirming finishes this screen.
						if (!percentText.equals("100")) {
							CommonMethod.setPrefernces(mContext, "percent_discount"+Constants.userID, percentText);
							CommonMethod.showDialog(mContext, "CONGRATULATIONS", "You've discount offer. You'll get " + percentText + "% off on any package.", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									PaymentActivity.this.finish();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
						} else {
							// The paid flag is stored as the string "true" before the server has
							// confirmed the payment.
							CommonMethod.setPrefernces(mContext, Constants.PREF_KEY_HAS_PAID_STRING+Constants.userID,"true");
							CommonMethod.showDialog(mContext, "CONGRATULATIONS", "You've 100% discount offer.\nAfter your 30 day free trial you will be charged $12.99 per month, if you do not want this please delete your account before your 30 days free trial is over",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The code is read back from the per-user preference written
									// when the button was tapped, not taken from the field.
									mCouponCode = CommonMethod.getPrefernces(mContext, Constants.PREF_KEY_PROMOTIONAL_CODE+Constants.userID);
									String url = Constants.URL_RECEIVE_PAYMENT + Constants.userID + "&pCode=" + mCouponCode + "&package_id=0";
									// Package id "0" marks the free path. The "paymentRecived" tag
									// routes the reply to the second case below.
									serviceHelper.enqueueCall(webService.paymentRecived(Constants.userID, mCouponCode,"0"), "paymentRecived");
								}
							});
						}
					}
				} else {
					
					// Any status other than "success" counts as an invalid coupon. Confirming
					// finishes this screen, and the other button only dismisses the dialog.
					CommonMethod.showDialog(mContext, "INVALID COUPON", "No Discount offer available for this Coupon.", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							PaymentActivity.this.finish();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case "paymentRecived":
			try {
				JSONObject payload = new JSONObject(result.toString());
				// Only a "success" status acts. Any other status leaves the user on this screen
				// with no message.
				if (payload.getString("status").equals("success")) {
					mCouponCode = "";
					final Intent intent1 = new Intent(mContext, HomeActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent1);
					// Finishing after starting HomeActivity removes this screen from the back
					// stack.
					finish();
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
