package com.miderex.more;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.invision.links.R;

import com.CrashReport.CustomUncaughtExceptionHandler;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.miderex.healthcheck.util.Fonts;
import com.miderex.healthcheck.util.Utils;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.zaltadex.app.vetspet.Activities.BaseActivity;
import com.zaltadex.app.vetspet.Activities.ForgetActivity;
import com.onesignal.OneSignal;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen; it also registers with GCM on start and, after a successful login, asks the server
 * for payment status.
 */
public class LoginActivity extends BaseActivity {
	private EditText mEmailET, mPasswordET;
	private TextView btnRegister, mForgetPasswordTV;
	/**
	 * Static, so the last entered credentials outlive this activity instance.
	 */
	private static String emailText, passwordText;
	private Button login;

	private LinearLayout LoginView, ForgetView;

	GoogleCloudMessaging gcm;
	AtomicInteger msgId = new AtomicInteger();
	SharedPreferences prefs;

	String regid;

	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static String URL = Constants.BASE_URL + "loginprocess.php?";

	private static Context mContext;
	static final String TAG = "LoginActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler(this));
		setContentView(R.layout.activity_new_login);
		mContext = this;
		initView();

		// Check device for Play Services APK. If check succeeds, proceed with
		// GCM registration.
		if (CommonMethod.checkPlayServices(LoginActivity.this)) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = getRegistrationId(mContext);

			// Empty means no ID is stored or it was stored under another app version; either way a
			// new registration starts.
			if (regid.isEmpty()) {
				// Register with GCM
				registerInBackground();

			}
		} else {
			// Without Play Services regid stays null and is passed as null with the login call.
			Log.i(TAG, "No valid Google Play Services APK found.");
		}

	}

	private void initView() {
		mEmailET = findViewById(R.id.emailET);
		mPasswordET = findViewById(R.id.passwordET);

		login = findViewById(R.id.loginBtn);
		btnRegister = findViewById(R.id.btnRegister);

		mForgetPasswordTV = findViewById(R.id.tv_forget_pass);
		LoginView = findViewById(R.id.ll_login_info);
		ForgetView = findViewById(R.id.ll_forget_pass);

		btnRegister.setTypeface(Fonts.getGothamBook(LoginActivity.this));
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Register closes this screen, while forgot password leaves it on the stack so
				// back returns here.
				startActivity(new Intent(LoginActivity.this,
						RegisterActivity.class));
				LoginActivity.this.finish();
			}
		});

		if (Utils.isTablet(LoginActivity.this)) {
			// Landscape lock on tablets can recreate the activity, running onCreate and the GCM
			// check again.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		}

		mForgetPasswordTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, ForgetActivity.class);
				startActivity(i);

			}
		});

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Connectivity is checked before the fields, so offline users see only this
				// message.
				if (!CommonMethod.isOnline(mContext)) {
					CommonMethod.showDialog(mContext, "Internet not available");
				}
				else {
					CommonMethod.hideKeyBoard(mContext, mPasswordET);
					emailText = mEmailET.getText().toString();
					passwordText = mPasswordET.getText().toString();
					// Any non-empty text containing "@" passes; the password needs at least one
					// character.
					if (emailText.length() == 0 || !emailText.contains("@")){
						CommonMethod.showDialog(mContext, "Enter valid email");
					}

					else if (passwordText.length() < 1) {
						CommonMethod.showDialog(mContext, "Enter password");
					}

					else {

						// The demo flag is written on every valid attempt before the server
						// answers, so it follows the last entered email even if login then fails.
						if (emailText.equals("demo@demo.com")){
							CommonMethod.setPreferncesBoolean(LoginActivity.this, "PREF_KEY_DEMOUSER", true);
							}
						else{
							CommonMethod.setPreferncesBoolean(LoginActivity.this, "PREF_KEY_DEMOUSER", false);
						}

						// regid may still be null or empty here if background registration has not
						// finished or has failed.
						serviceHelper.enqueueCall(webService.loginUser(emailText,
								passwordText,regid,"vets","android",gettingOneSignalDeviceId(),"linkmyvet"),
								"login");
					}
				}
			}
		});

	}

	private String gettingOneSignalDeviceId() {
		// The one-element array lets the callback write a value this method can return. It starts as
		// the id OneSignal keeps for this device ("" until the device has registered), because
		// idsAvailable answers only after this returns.
		String storedId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
		final String[] deviceToken = {storedId != null ? storedId : ""};
		OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
			@Override
			public void idsAvailable(String userId, String registrationId) {
				Log.d("debug", "User:" + userId);
				deviceToken[0] = userId;
				if (registrationId != null)
					Log.d("debug", "registrationId:" + registrationId);
			}
		});
		return deviceToken[0];
	}

	/**
	 * Gets the current registration ID for application on GCM service, if there
	 * is one.
	 * <p>
	 * If result is empty, the registration has failed.
	 * 
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	private String getRegistrationId(Context context) {
		SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		// A stored ID with no stored version reads MIN_VALUE, which no real version code equals,
		// so it counts as stale.
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and the app versionCode in the application's
	 * shared preferences.
	 */
	private void registerInBackground() {
		new GCMRegisterAsyncTask().execute(null, null, null);
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		// Both keys go in one edit so the ID and its version stay paired; commit writes
		// synchronously and is called from the background task.
		editor.commit();
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * @return Application's {@code SharedPreferences}.
	 */
	private SharedPreferences getGCMPreferences(Context context) {
		return getSharedPreferences(Constants.GCM_PREF,
				Context.MODE_PRIVATE);
	}

	private class GCMRegisterAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String msg = "";
			try {
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(mContext);
				}
				// On IOException nothing is stored, so the next launch finds no ID and registers
				// again.
				regid = gcm.register(Constants.SENDER_ID);
				msg = "Device registered, registration ID=" + regid;

				// Persist the regID - no need to register again.
				storeRegistrationId(mContext, regid);
			} catch (IOException ex) {
				msg = "Error :" + ex.getMessage();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String msg) {
			Log.i(TAG, msg);
		}
	}

	public void toast(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void ResponseSuccess(Object result, String method) {
		// The superclass handles every response first.
		super.ResponseSuccess(result, method);

		// method must not be null; a switch on a null String throws NullPointerException.
		switch (method) {

			case "login":

					// Any exception here, including a JSON parse error, leaves the user on this
					// screen with an error dialog.
					try {
					// A body containing "failure" skips this branch and shows a dialog only if it
					// also contains "msg"; otherwise nothing is shown.
					if (!result.toString().contains("failure")) {
						JSONArray jArray = new JSONArray(new Gson().toJson(result));
						JSONObject jObject = jArray.getJSONObject(0);

						Constants.userID= jObject.getString("id");
						// getString throws when a key is absent, so a reply without both name
						// fields ends the login here.
						jObject.getString("firstname");
						jObject.getString("lastname");

						CommonMethod.setPrefernces(LoginActivity.this,Constants.PREF_KEY_USER_ID,Constants.userID);
						CommonMethod.setPreferncesBoolean(LoginActivity.this,Constants.PREF_KEY_USER_VET_PROTECT,jObject.getBoolean("is_protect"));


						// storing the userid, check the signup or existing user
						boolean isSigUp = CommonMethod.getPreferncesBoolean(mContext,
								Constants.PREF_KEY_SIGNUP);
						// set default currency is usd
						CommonMethod.setPrefernces(mContext, "userCurrency", "USD");

						// Constants.userID is set above before this call; the payment handler
						// builds its preference key from it when the reply arrives.
						serviceHelper.enqueueCall(webService.authPayment(
								Constants.userID), "verifyPaymentRH");

						if (isSigUp) {
							// Cleared so that later logins go straight to the home screen.
							CommonMethod.setPreferncesBoolean(LoginActivity.this,Constants.PREF_KEY_SIGNUP, false);
							startActivity(new Intent(LoginActivity.this,
									ProfileActivity.class).addFlags(
									Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
									Intent.FLAG_ACTIVITY_CLEAR_TASK));
							finish();
						} else {

							startActivity(new Intent(LoginActivity.this,
									HomeActivity.class).addFlags(
									Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
									Intent.FLAG_ACTIVITY_CLEAR_TASK));
							finish();
						}

					}
					else if (result.toString().contains("msg")) {
						JSONObject object = new JSONObject(new Gson().toJson(result));
						String status = object.getString("msg");
						if (status.equalsIgnoreCase("block user")) {
							CommonMethod.showDialog(mContext, "User is blocked");
						} else {
							CommonMethod.showDialog(mContext, "Invalid User");

						}

					}

				} catch (Exception e) {
					CommonMethod.showDialog(mContext, "ERROR", "Unable to get response from server");
				}
				break;

				// verify payment method
			case "verifyPaymentRH":

				try {
					JSONObject jsonObj = new JSONObject(result.toString());

					// The paid flag is stored per user under the prefix plus the user ID (ID 42
					// appends "42"); any status other than "success" stores "false", and a missing
					// status stores nothing.
					if (jsonObj.getString("status").equals("success")) {
						// user has paid so set a true in prefrences
						CommonMethod.setPrefernces(mContext, Constants.PREF_KEY_HAS_PAID_STRING
								+Constants.userID, "true");

							} else {
						// user has not paid so set a false in prefrences
						CommonMethod.setPrefernces(mContext, Constants.PREF_KEY_HAS_PAID_STRING
								+Constants.userID, "false");


							}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}

	}



}
