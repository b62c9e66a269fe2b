/*
 * Lets a user change their password by entering the current email, the current password and a new
 * password. The layout goes into the drawer frame, Butter Knife binds the fields and the button,
 * and a tap runs submitPassword. submitPassword validates the inputs, checks the connection and
 * queues the change through the inherited serviceHelper under the "changePassword" tag.
 * ResponseSuccess then either sends the user to the login screen in a new, cleared task or shows
 * the server's message.
 */
package com.zaltadex.app.vetspet.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.invision.links.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.more.LoginActivity;
import com.zaltadex.app.vetspet.BaseActivities.DrawerBaseActivity;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends DrawerBaseActivity {

    @BindView(R.id.et_CurrentEmail)
    EditText et_CurrentEmail;
    @BindView(R.id.et_NewPassword)
    EditText et_NewPassword;
    @BindView(R.id.et_CurrentPassword)
    EditText et_CurrentPassword;
    Context context;
    FrameLayout fl_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fl_content = findViewById(R.id.fl_content_frame);
        LayoutInflater layoutInflater = getLayoutInflater();
        layoutInflater.inflate(R.layout.activity_change_password, fl_content);
        context=this;
        getSupportActionBar().setTitle("Change Password");
        ButterKnife.bind(this);
    }

    @OnClick(R.id.bt_change_password)
    void ChnagePassword(){
        submitPassword();
    }

    public void submitPassword(){

        String email = et_CurrentEmail.getText().toString().trim();
        String oldpass = et_CurrentPassword.getText().toString().trim();
        String newpass = et_NewPassword.getText().toString().trim();


        // Fields are checked in this order and the first failure stops the rest: the new password
        // is checked before the current one, and any string holding "@" passes as an email.
        if (email.isEmpty()) {
            CommonMethod.showError(context, et_CurrentEmail);
            et_CurrentEmail.setError("Please enter your email");
        } else if (!email.contains("@")) {
            CommonMethod.showError(context, et_CurrentEmail);
            et_CurrentEmail.setError("Incorrect Email Entered!");
        }else if (newpass.isEmpty()) {
            CommonMethod.showError(context, et_NewPassword);
            et_NewPassword.setError("Please enter your new password");
        }
        else if (oldpass.isEmpty()) {
            CommonMethod.showError(context, et_CurrentPassword);
            et_CurrentPassword.setError("Please enter your current password");
        }
        else {
            // When the device is offline, nothing is queued and a dialog explains why.
            if (CommonMethod.isOnline(context)) {
                RequestParams params = new RequestParams();
                params.put("current_email", email);
                params.put("current_password", oldpass);
                params.put("new_password", newpass);
                serviceHelper.enqueueCall(webService.changePassword(email, oldpass, newpass), "changePassword");
            } else {
                CommonMethod.showDialog(context, "Internet not Available!");
            }
        }
    }



    /**
     * The OK button only dismisses the dialog.
     */
    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();
    }



    /**
     * The apicall tag is not checked here. The body must hold a boolean "success"; a reply that
     * cannot be read says so.
     */
    @Override
    public void ResponseSuccess(Object result, String apicall) {
        // super handles the feedback-question reply first.
        super.ResponseSuccess(result, apicall);
        try {
            JSONObject jsonObject = new JSONObject(result.toString());
            if (jsonObject.getBoolean("success")) {
                CommonMethod.toast(context,"Password has been changed!!");
                Intent i = new Intent(this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK empties the task, so Back from the login screen does
                // not come back here.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } else if (!jsonObject.getBoolean("success")) {
                // A false success shows the server's "message"; if that key is missing, getString
                // throws and the generic text is shown instead.
                showDialog(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showDialog("Unable to get response from server");
        }
    }
}
