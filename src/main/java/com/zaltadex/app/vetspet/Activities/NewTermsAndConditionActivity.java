/*
 * Shows the terms and conditions under a collapsing app bar; the accept button and the Up arrow
 * both just close the screen. onCreate installs a process-wide crash handler, binds the views,
 * then attaches the listeners. It also holds a response handler that, on a successful payment
 * update, clears the saved promotional code and returns to HomeActivity.
 */
package com.zaltadex.app.vetspet.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.invision.links.R;

import com.CrashReport.CustomUncaughtExceptionHandler;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.miderex.more.HomeActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTermsAndConditionActivity extends AppCompatActivity {

    private static final String TAG = "Pay Pal";
    private static final int REQUEST_CODE_PAYMENT = 1;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView back;
    private Context mContext;
    private Button btnAccept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before the layout is inflated so that crashes during setup also reach
        // CustomUncaughtExceptionHandler; the default handler covers every thread in the process,
        // not just this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler(this));
        setContentView(R.layout.activity_new_terms_and_condition);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        // receivePaymentRH reads mContext for its dialogs and intents, so it must be set before
        // that handler is used.
        mContext = this;

        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setUpComponents();
        // Listeners are attached after setUpComponents because they use appBarLayout,
        // collapsingToolbar and btnAccept found there.
        setUpListners();
    }

    private void setUpComponents() {

        appBarLayout = findViewById(R.id.terms_app_bar);
        collapsingToolbar = findViewById(R.id.terms_toolbar_layout);
        btnAccept = findViewById(R.id.btnAccept);
    }

    private void setUpListners() {
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepting records nothing; it only closes the screen.
                finish();
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The bar is fully collapsed when the offset equals minus the total range, e.g.
                // 250 + (-250) == 0; the title then appears, and a blank title is set once when
                // the bar expands again.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle("Terms & Conditions");
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    private AsyncHttpResponseHandler receivePaymentRH = new AsyncHttpResponseHandler() {

        // Created in onStart and dismissed in onSuccess and onFailure, which assume onStart ran
        // first.
        ProgressDialog progressDialog = null;

        @Override
        public void onStart() {
            super.onStart();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setTitle("Updating");
            progressDialog.setMessage("Please wait while payment info updating to server.");
            progressDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(String response) {
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only a status equal to "success" acts; any other status just leaves the dialog
                // closed with no message.
                if (jsonObject.getString("status").equals("success")) {
                    // The promotional code preference is keyed per user by appending
                    // Constants.userID, and it is cleared by storing an empty string.
                    CommonMethod.setPrefernces(mContext, Constants.PREF_KEY_PROMOTIONAL_CODE + Constants.userID, "");
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    // HomeActivity is started with FLAG_ACTIVITY_BROUGHT_TO_FRONT, and this screen
                    // then finishes so Back does not return to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged; the dialog is already dismissed and the user sees
                // no error.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            progressDialog.dismiss();
            CommonMethod.showDialog(mContext, "Problem", "Not updated to server");

        }
    };

}
