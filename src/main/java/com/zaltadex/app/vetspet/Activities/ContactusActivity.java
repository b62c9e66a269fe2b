/*
 * Shows a contact form inside the drawer layout and, once name, email, subject and message pass
 * validation, hands them to an email app through a chooser. The "ComingFrom" extra read in
 * onCreate decides both the action-bar title and the mailto recipient used in submitForm, so the
 * two always agree. The feedback button reaches submitForm through FeedBack. Validators run in a
 * fixed order and stop at the first failing field, which gets an error on its TextInputLayout and
 * takes focus.
 */
package com.zaltadex.app.vetspet.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.invision.links.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zaltadex.app.vetspet.BaseActivities.DrawerBaseActivity;

public class ContactusActivity extends DrawerBaseActivity {
    /**
     * Stays null when the intent has no extras or no such key; every comparison puts the literal
     * first, so a null value selects the else branch instead of throwing.
     */
    String comingFrom;
    @BindView(R.id.etEmail)
    EditText email;
    @BindView(R.id.etName)
    EditText name;
    @BindView(R.id.etSubject)
    EditText subject;
    @BindView(R.id.etMessage)
    EditText message;
    @BindView(R.id.textInput_email)
    TextInputLayout textInput_Email;
    @BindView(R.id.textInput_name)
    TextInputLayout textInput_Name;
    @BindView(R.id.textInput_subject)
    TextInputLayout textInput_Subject;
    @BindView(R.id.textInput_message)
    TextInputLayout textInput_Message;
    Bundle bundle = null;
    Context context;
    FrameLayout fl_content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fl_content = findViewById(R.id.fl_content_frame);
        // The layout is inflated into the frame supplied by the drawer base rather than set as the
        // content view, so the drawer stays around the form.
        getLayoutInflater().inflate(R.layout.activity_contact_us, fl_content);

        bundle = getIntent().getExtras();
        if (bundle != null) {
            comingFrom = bundle.getString("ComingFrom");

        }
        if ("ContactVetsPlusMore".equals(comingFrom)) {
            getSupportActionBar().setTitle("Contact Us");
        } else {
            getSupportActionBar().setTitle("Contact Sample Shelter");
        }
        context = this;
        // Binding comes after the inflate because every bound id lives in activity_contact_us;
        // binding before it would fail on the missing required views.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.bt_Feedback)
    void FeedBack() {
        submitForm();
    }

    /**
     * Checks run name, email, subject, message; only the first invalid field gets an error and
     * focus, and fields after it are not checked, so their earlier error state is left as it was.
     */
    private void submitForm() {
        if (!ValidateName()) {
            return;
        }
        if (!ValidateEmail()) {
            return;
        }
        if (!ValidateSubject()) {
            return;
        }
        if (!ValidateMessage()) {
            return;
        }

        String mName = name.getText().toString();
        String mEmail = email.getText().toString();
        String mSubject = subject.getText().toString();
        String mMessage = message.getText().toString();

        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email rather than
        // to every share target.
        Intent sendEmail = new Intent(android.content.Intent.ACTION_SENDTO);
        if ("ContactVetsPlusMore".equals(comingFrom)) {
            sendEmail.setData(Uri.parse("mailto:info@sampleclinic.example"));
        } else {
            sendEmail.setData(Uri.parse("mailto:info@sampleshelter.example"));
        }
        sendEmail.putExtra(Intent.EXTRA_SUBJECT, mSubject);
        // For name "Sam", email "sam@example.com" and message "Hi" the body is
        // "User Name:  Sam\nUser Email:  sam@example.com\nHi", with two spaces after each colon.
        sendEmail.putExtra(Intent.EXTRA_TEXT, "User Name:  " + mName + "\nUser Email:  " + mEmail + "\n" + mMessage);

        // If no activity can take the chooser intent, startActivity throws
        // ActivityNotFoundException, and the toast below replaces a crash.
        try {
            startActivity(Intent.createChooser(sendEmail, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }

    }

    private boolean ValidateSubject() {
        if (subject.getText().toString().isEmpty()) {
            textInput_Subject.setError("Please enter subject!");
            requestFocus(subject);
            return false;
        } else {
            // Disabling the error clears text left from an earlier failed submit, so a corrected
            // field no longer shows it.
            textInput_Subject.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * The email check only needs non-empty text containing '@': "a@" passes, while
     * "sam.example.com" fails with "Invalid Email ".
     */
    private boolean ValidateEmail() {
        if (email.getText().toString().isEmpty()) {
            textInput_Email.setError("Please enter your email address");
            requestFocus(email);
            return false;
        } else if (!email.getText().toString().contains("@")) {
            textInput_Email.setError("Invalid Email ");
            requestFocus(email);
            return false;
        } else {
            textInput_Email.setErrorEnabled(false);
        }

        return true;
    }

    private boolean ValidateName() {
        if (name.getText().toString().isEmpty()) {
            textInput_Name.setError("Please enter your Name");
            requestFocus(name);
            return false;
        } else {
            textInput_Name.setErrorEnabled(false);
        }

        return true;
    }

    private boolean ValidateMessage() {
        if (message.getText().toString().isEmpty()) {
            textInput_Message.setError("Please type some message");
            requestFocus(message);
            return false;
        } else {
            textInput_Message.setErrorEnabled(false);
        }

        return true;
    }


    /**
     * Focus moves to the failing field, and only when the view accepts focus is the window set to
     * keep the soft keyboard visible; nothing here resets that mode afterwards.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


}
