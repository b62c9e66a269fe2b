/*
 * Asks for an email address and requests a password-reset link for it. Click validates the field,
 * shaking it and setting an error when it is empty or has no '@'. Otherwise, if the device is
 * online, it enqueues webService.forgotPassword through serviceHelper under the tag
 * "forgotPassword". ResponseSuccess picks the result by that tag, parses it as JSON and shows a
 * dialog whose OK button closes the screen; when "success" is false, the dialog shows the server's
 * "message" instead. Without connectivity only an alert is shown and nothing is sent.
 */
package com.zaltadex.app.vetspet.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import app.invision.links.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends BaseActivity {
    @BindView(R.id.et_email_old)
    EditText old_Email;
    Context context;

    String FORGET_EMAIL_URL = Constants.BASE_URL + "core/forgot_password.php";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // context is set before binding, so it is ready before any click; the dialogs and toasts
        // here use it.
        context = this;
        ButterKnife.bind(this);
    }

    @OnClick(R.id.bt_submit)
    void Click() {
        String email = old_Email.getText().toString();

        // The empty check comes first, so an empty field gets "Your Field is empty" rather than
        // the '@' message.
        if (email.isEmpty()) {
            showError();
            old_Email.setError("Your Field is empty");
        } else if (!email.contains("@")) {
            showError();
            old_Email.setError("Incorrect Email Entered!");
        } else {
            if (CommonMethod.isOnline(context)) {
                RequestParams param = new RequestParams();
                param.put("email", email);
                // The tag passed here must match the case label in ResponseSuccess, or the switch
                // there ignores the result.
                serviceHelper.enqueueCall(webService.forgotPassword(email), "forgotPassword");
            } else {
                CommonMethod.showDialog(context, "Internet not Available!");
            }
        }
    }

    private AsyncHttpResponseHandler mForgetPasswordHandler = new AsyncHttpResponseHandler() {

        ProgressDialog progressDialog;

        @Override
        public void onStart() {
            super.onStart();
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Loading.");
            progressDialog.show();
        }

        @Override
        public void onSuccess(String content) {
            try {

                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.getBoolean("success")) {
                    showDialog("Please check your email for a link to reset your password.");
                } else if (!jsonObject.getBoolean("success")) {
                    String message = jsonObject.getString("message");
                    showDialog(message);
                }
            } catch (JSONException e) {
                CommonMethod.toast(context, "Some Problem!");
                e.printStackTrace();
            }

            super.onSuccess(content);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
        }
    };

    /**
     * The OK button finishes the activity, so a response dialog, whether success or server error,
     * ends the screen once it is acknowledged.
     */
    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });

        builder.create().show();
    }

    /**
     * The shake animation is loaded from R.anim.shake on each call and played on the email field
     * together with the error text.
     */
    private void showError() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        old_Email.startAnimation(shake);
    }

    @Override
    public void ResponseSuccess(Object result, String method_name) {
        // The super call runs before the switch, so base handling happens for every tag; tags
        // other than "forgotPassword" do nothing more here.
        super.ResponseSuccess(result, method_name);
        switch (method_name) {
            case "forgotPassword":
                try {

                    // result is turned into text with toString before parsing, so any result whose
                    // text is a JSON object works; for example {"success":false,"message":"Unknown
                    // email"} shows "Unknown email".
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getBoolean("success")) {
                        showDialog("We have sent a link to your Email Address. Please Check it");
                    } else if (!jsonObject.getBoolean("success")) {
                        String message = jsonObject.getString("message");
                        showDialog(message);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key shows a short toast and no dialog, so the
                    // screen stays open for another try.
                    CommonMethod.toast(context, "Some Problem!");
                    e.printStackTrace();
                }
                break;
        }
    }
}
