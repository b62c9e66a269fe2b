/*
 * Lets a user change the account email by entering the current email, the new email and the
 * current password. The layout is placed in the drawer frame, and Butter Knife binds the fields
 * and the button, whose tap runs submitEmail. Once the local checks pass and the device is online,
 * the change is queued through the inherited serviceHelper. The reply returns in ResponseSuccess
 * under the "changeEmail" tag: success sends the user to the login screen in a fresh task, and
 * failure shows the server's message.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeEmailActivity extends DrawerBaseActivity {

    @BindView(R.id.et_CurrentEmail)
    EditText et_CurrentEmail;
    @BindView(R.id.et_NewEmail)
    EditText et_NewEmail;
    @BindView(R.id.et_CurrentPassword)
    EditText et_CurrentPassword;

    Context context;
    FrameLayout fl_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fl_content = findViewById(R.id.fl_content_frame);
        LayoutInflater layoutInflater = getLayoutInflater();
        layoutInflater.inflate(R.layout.activity_change_email, fl_content);
        context=this;
        getSupportActionBar().setTitle("Change Email");
        // Binding must come after the inflate, or the required views would not be found and
        // binding would throw.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.bt_change_email)
    void changeEmail(){
        submitEmail();
    }

    public void submitEmail(){

        String Cemail = et_CurrentEmail.getText().toString().trim();
        String pass = et_CurrentPassword.getText().toString().trim();
        String newemail = et_NewEmail.getText().toString().trim();


        // Checks run in order and stop at the first failure, so only one field shows an error at a
        // time; the email test only looks for an "@", so "a@" passes.
        if (Cemail.isEmpty()) {
            CommonMethod.showError(context, et_CurrentEmail);
            et_CurrentEmail.setError("Please enter your email");
        } else if (!Cemail.contains("@")) {
            CommonMethod.showError(context, et_CurrentEmail);
            et_CurrentEmail.setError("Incorrect Email Entered!");
        }else if (newemail.isEmpty()) {
            CommonMethod.showError(context, et_NewEmail);
            et_NewEmail.setError("Please enter your email");
        } else if (!newemail.contains("@")) {
            CommonMethod.showError(context, et_NewEmail);
            et_NewEmail.setError("Incorrect Email Entered!");
        }
        else if (pass.isEmpty()) {
            CommonMethod.showError(context, et_CurrentPassword);
            et_CurrentPassword.setError("Please enter your current password");
        }
        else {
            // When the device is offline, nothing is sent and only a dialog is shown.
            if (CommonMethod.isOnline(context)) {
                serviceHelper.enqueueCall(webService.changeEmail(Cemail, pass, newemail), "changeEmail");
            } else {
                CommonMethod.showDialog(context, "Internet not Available!");
            }
        }

    }


    @Override
    public void ResponseSuccess(Object result, String apicall) {
        // super runs first so the base class still handles the feedback-question reply.
        super.ResponseSuccess(result, apicall);

        switch (apicall) {
            case "changeEmail":
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // The body must hold a boolean "success". Non-JSON or a missing key throws
                    // JSONException, and the user is told the reply could not be read.
                    if (jsonObject.getBoolean("success")) {
                        CommonMethod.toast(context,"Email has been changed!!");
                        Intent i = new Intent(this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so
                        // Back from the login screen cannot return here.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else if (!jsonObject.getBoolean("success")) {
                        showDialog(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showDialog("Unable to get response from server");
                }

                break;
        }
    }

    /**
     * The OK button only closes the dialog.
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
}
