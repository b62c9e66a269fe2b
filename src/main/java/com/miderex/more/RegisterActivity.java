/*
 * Collects a new user's details, checks them on the device and sends them as the "register" call
 * on the inherited serviceHelper. The register button copies each field into a static string and
 * runs the checks in a fixed order, showing a dialog for the first that fails. ResponseSuccess
 * reads the reply as plain text: a match on "success" stores the signup flag and, 100 ms later,
 * reopens login in a cleared task, while an existing email or any other reply only shows a toast.
 * A loopj response handler carries the same reply handling plus a progress dialog.
 */
package com.miderex.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.invision.links.R;

import com.CrashReport.CustomUncaughtExceptionHandler;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.miderex.healthcheck.util.Fonts;
import com.miderex.healthcheck.util.Utils;
import com.zaltadex.app.vetspet.Activities.BaseActivity;
import com.zaltadex.app.vetspet.Activities.NewTermsAndConditionActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.onesignal.OneSignal;

public class RegisterActivity extends BaseActivity {
    /**
     * The views are each instance's own; the text fields below them are static, so every instance
     * shares them.
     */
    private EditText mFirstNameET;
    private EditText mLastNameET;
    private EditText mEmailET;
    private EditText mPhoneET;
    private EditText mPasswordET;
    private EditText mConfirmPasswordET;
    Button login;
    private TextView mTermsTV;
    private TextView mTermsTV2;
    private static String firstNameText;
    private static String lastnameText;
    private static String phoneText;
    private static String emailText;
    private static String passwordText;
    private static String confirmPasswordText;
    private CheckBox mTermsCB;
    /**
     * Toggled by each tap on the terms text, separately from mTermsCB; the terms check passes when
     * either one is set. Tapping the text twice returns it to false.
     */
    private boolean termsAccepted = false;
    private View register;
    private CheckBox cbEmail;
    /**
     * Used only to build the request string that is logged; the request itself goes through
     * webService.register.
     */
    private static String URL = Constants.BASE_URL + "register.php?";
    private Context mContext;
    private LinearLayout termsLayout;
    private String TAG = "Register :";
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default uncaught-exception handler for the whole process with one bound to
        // this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler(RegisterActivity.this));

        setContentView(R.layout.new_register2);
        mContext = this;
        initView();
        // Private "USER_INFO" preferences, opened after the views are set up.
        preferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
    }

    private void initView() {
        mFirstNameET = findViewById(R.id.firstname);
        mLastNameET = findViewById(R.id.lastname);
        mEmailET = findViewById(R.id.email);
        mPhoneET = findViewById(R.id.phone);
        mPasswordET = findViewById(R.id.password);
        mConfirmPasswordET = findViewById(R.id.confirm_password);
        register = (Button) findViewById(R.id.bt_my_register);
        termsLayout = findViewById(R.id.agree_layout);
        mTermsTV = findViewById(R.id.termsTV);
        mTermsTV2 = findViewById(R.id.termsTV2);
        mTermsCB = findViewById(R.id.agree_chk);
        login = findViewById(R.id.bt_go_to_login);
        cbEmail = findViewById(R.id.cbEmail);

        mFirstNameET.setTypeface(Fonts.getGothamBook(this));
        mLastNameET.setTypeface(Fonts.getGothamBook(this));
        mEmailET.setTypeface(Fonts.getGothamBook(this));
        mPhoneET.setTypeface(Fonts.getGothamBook(this));
        mPasswordET.setTypeface(Fonts.getGothamBook(this));
        mConfirmPasswordET.setTypeface(Fonts.getGothamBook(this));

        mTermsTV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                termsAccepted = !termsAccepted;
            }
        });

        mTermsTV2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The terms page opens on top without finishing this form, so the typed values are
                // still there on return.
                startActivity(new Intent(RegisterActivity.this,
                        NewTermsAndConditionActivity.class));
            }
        });

        register.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden before any dialog from the checks below appears.
                CommonMethod.hideKeyBoard(RegisterActivity.this, mConfirmPasswordET);
                // Connectivity is checked here and again just before queueing; failing here shows
                // a plain-text message, failing there shows the string resource.
                if (CommonMethod.isOnline(RegisterActivity.this)) {
                    firstNameText = mFirstNameET.getText().toString();
                    lastnameText = mLastNameET.getText().toString();
                    emailText = mEmailET.getText().toString();
                    phoneText = mPhoneET.getText().toString();
                    passwordText = mPasswordET.getText().toString();
                    confirmPasswordText = mConfirmPasswordET.getText().toString();

                    // Checks run in this order and only the first failure is reported: email "a@b"
                    // with password "abc" shows only "Password too short", even if every name is
                    // empty. The email test accepts any text containing "@", such as "x@".
                    if (emailText.length() == 0 || !emailText.contains("@"))
                        CommonMethod.showDialog(RegisterActivity.this,
                                "Enter valid email");
                    else if (passwordText.length() < 5)
                        CommonMethod.showDialog(RegisterActivity.this,
                                "Password too short");
                    else if (!passwordText.equals(confirmPasswordText)) {
                        CommonMethod
                                .showDialog(RegisterActivity.this,
                                        "Password and Confirm Password don't match");

                    } else if (firstNameText.equals("")
                            || lastnameText.equals("") || phoneText.equals("")) {
                        CommonMethod.showDialog(RegisterActivity.this,
                                "All fields are mandatory.");
                    }
                    else if (!termsAccepted && !mTermsCB.isChecked()) {
                        CommonMethod.showDialog(RegisterActivity.this,
                                "Terms and Conditions not accepted");

                    } else {
                        if (CommonMethod.isOnline(RegisterActivity.this)) {
                            // Built only for the log line, with the password replaced by "****";
                            // the device-id lookup runs again for the real request below.
                            String requestUrl = URL + "firstname=" + firstNameText + "&lastname=" + lastnameText + "&email_address=" + emailText + "&password=" + "****" + "&phone_no=" + phoneText + "&role=User&app_id=vets" + "&device_token=" + gettingOneSignalDeviceId();
                            Log.d(TAG, "URL: " + requestUrl);
                            // Sends role "User", the OneSignal id (possibly ""), and the cbEmail
                            // state as the text "true" or "false"; the reply comes back in
                            // ResponseSuccess under "register".
                            serviceHelper.enqueueCall(webService.register(firstNameText, lastnameText, emailText, passwordText, phoneText, "User", "linkmyvet", gettingOneSignalDeviceId(),cbEmail.isChecked()?"true":"false"), "register");

                        } else {
                            CommonMethod.showDialog(RegisterActivity.this,
                                    getResources().getString(
                                            R.string.internet_not_available));
                        }

                    }
                } else {
                    CommonMethod.showDialog(RegisterActivity.this,
                            "Internet not available");

                }


            }

        });

        login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain start of login, unlike startLoginActivity, so screens below this one
                // stay on the back stack.
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mTermsTV.setTypeface(Fonts.getRegular(this));
        mTermsTV2.setTypeface(Fonts.getRegular(this));

        // A tap anywhere in the agree row flips the checkbox, the same as
        // setChecked(!isChecked()).
        findViewById(R.id.agree_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mTermsCB.isChecked())
                    mTermsCB.setChecked(false);
                else
                    mTermsCB.setChecked(true);

            }
        });

        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Opens login in a new task (clear-task needs new-task), clearing the screens before it, then
     * closes this form.
     */
    private void startLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.register, menu);
        // Returning true lets the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed and does nothing further.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The one-element array lets the anonymous handler write into a local. It starts as the id
     * OneSignal keeps for this device ("" until the device has registered), because idsAvailable
     * answers only after this returns.
     */
    private String gettingOneSignalDeviceId() {
        String storedId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
        final String[] deviceToken = {storedId != null ? storedId : ""};
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Log.d("debug", "User:" + userId);
                // A later callback updates only the array, after the caller has already read its
                // first element.
                deviceToken[0] = userId;
                if (registrationId != null)
                    Log.d("debug", "registrationId:" + registrationId);
            }
        });
        return deviceToken[0];
    }

    @Override
    public void ResponseSuccess(Object result, String method) {
        super.ResponseSuccess(result, method);
        // Only "register" is handled; any other method name gets just the base class handling
        // above.
        switch (method) {
            case "register":
                String response = result.toString();
                // These are plain substring tests on the reply text, with "success" checked first,
                // so a reply containing both "success" and "email already exists" counts as a
                // success.
                if (response.contains("success")) {
                    CommonMethod.toast(mContext, "Successfully registered");
                    // The signup flag is written through CommonMethod under
                    // Constants.PREF_KEY_SIGNUP before the screen changes.
                    CommonMethod.setPreferncesBoolean(mContext, Constants.PREF_KEY_SIGNUP, true);
                    // new Handler() binds to the looper of the calling thread, so
                    // startLoginActivity runs on that thread 100 ms after the toast is shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startLoginActivity();
                        }
                    }, 100L);
                } else if (response.contains("email already exists"))
                    CommonMethod.toast(mContext, "User already exists");
                else
                    CommonMethod.toast(mContext, "Register Failure");
                break;

        }

    }

    /**
     * Response handler for the loopj async client with a titled progress dialog; unlike the one in
     * Referrals it leaves the dialog cancelable, which is the Dialog default. onFinish adds
     * nothing, so the dialog is closed in onSuccess or onFailure.
     */
    private AsyncHttpResponseHandler mAsyncResponseHandler = new AsyncHttpResponseHandler() {
        ProgressDialog progressDialog = null;

        @Override
        public void onStart() {
            super.onStart();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setTitle("Register");
            progressDialog.setMessage("Please wait..");
            progressDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(String response) {
            // The dialog is dismissed before the checks, then the same substring order as in
            // ResponseSuccess decides the outcome.
            progressDialog.dismiss();
            if (response.contains("success")) {
                CommonMethod.toast(mContext, "Successfully registered");
                CommonMethod.setPreferncesBoolean(mContext, Constants.PREF_KEY_SIGNUP, true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startLoginActivity();
                    }
                }, 100L);
            } else if (response.contains("email already exists"))
                CommonMethod.toast(mContext, "User already exists");
            else
                CommonMethod.toast(mContext, "Register Failure");
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // On failure the dialog closes, an error dialog is shown, the base handler runs, and a
            // new RegisterActivity replaces this one. Its input fields start empty, though the
            // static strings still hold the last submitted values.
            progressDialog.dismiss();
            CommonMethod.showDialog(mContext, "Error", "There is some problem while registering.");
            super.onFailure(error, content);
            startActivity(new Intent(mContext, RegisterActivity.class));
            finish();
        }
    };


}
