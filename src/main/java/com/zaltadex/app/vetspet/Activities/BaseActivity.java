/*
 * Gives the app's activities a shared web service and helper for queued API calls, plus a
 * post-chat feedback flow. attachBaseContext builds the WebService and the ServiceHelper, with the
 * activity as listener, so replies come back through ResponseSuccess. While the activity is
 * resumed, a local "chat-end-event" broadcast stores its thread_id and requests the feedback
 * questions. The reply opens a rating dialog, and its answers are sent back together with that
 * thread id.
 */
package com.zaltadex.app.vetspet.Activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import app.invision.links.R;

import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Model.FeedbackWraper;
import com.zaltadex.app.vetspet.listener.ServiceResponseListener;
import com.zaltadex.app.vetspet.retrofit.ServiceHelper;
import com.zaltadex.app.vetspet.retrofit.WebService;
import com.zaltadex.app.vetspet.retrofit.WebServiceFactory;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class BaseActivity extends AppCompatActivity implements ServiceResponseListener {

    public ServiceHelper serviceHelper;
    public WebService webService;
    protected String thread_id;

    @Override
    public void ResponseSuccess(Object result, String apicall) {
        // Subclasses that override this call super first, so the feedback tag is still handled;
        // any other tag passes through untouched here.
        switch (apicall){
            case "getFeedbackQuestion":
                openFeedbackDialog((FeedbackWraper) result);
                break;
        }
    }

    @Override
    public void ResponseFailure(String errorCode) {

    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so both fields are ready by the time any
        // subclass's onCreate enqueues a call.
        webService = WebServiceFactory.getWebServiceInstanceWithDefaultInterceptor(this);
        serviceHelper = new ServiceHelper(this, BaseActivity.this, webService);
        super.attachBaseContext(newBase);
    }

    /**
     * Wraps a text value as a multipart/form-data part; a null string gives a null body rather
     * than an empty part.
     */
    protected RequestBody getStringRequestBody(@Nullable String string) {
        if (string == null) {
            return null;
        }

        MediaType MEDIA_TYPE = MediaType.parse("multipart/form-data");
        return RequestBody.create(MEDIA_TYPE, string);
    }

    public RequestBody convertFile(String path) {
        File file = new File(path);
        // create RequestBody instance from file
        return RequestBody.create(file, MediaType.parse("image/*"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // This pairs with the registration in onResume, so chat-end events are only received while
        // this activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatEndNoti);
        super.onPause();
    }

    @Override
    protected void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(chatEndNoti, new IntentFilter("chat-end-event"));
        super.onResume();
    }


    private BroadcastReceiver chatEndNoti = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // thread_id is kept in a field because submitResponse sends it later, after the user
            // finishes the dialog.
            thread_id = intent.getStringExtra("thread_id");
            callFeedbackApi();
            // The receiver unregisters itself after the first event, so a second chat-end event
            // before the next onResume opens no second dialog.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(chatEndNoti);
        }
    };

    public void callFeedbackApi() {

        serviceHelper.enqueueCall(webService.getFeedbackQuestion(), "getFeedbackQuestion");
    }


    /**
     * Steps through three taps on one button. The first swaps the rating bar for the yes/no group
     * and shows question 1. The second stores answer 1, shows question 2 and relabels the button
     * "Done". The third sends the rating and both answers, then closes the dialog.
     */
    public void openFeedbackDialog(FeedbackWraper feedbackWraper) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_rating, null);
        builder.setView(view);

        RatingBar rbRating = view.findViewById(R.id.rbRating);
        TextView tvQuestion = view.findViewById(R.id.tvQuestion);
        RadioGroup rgroup = view.findViewById(R.id.rgroup);
        Button btnSubmit = view.findViewById(R.id.btnSubmit);


        AlertDialog alertDialog = builder.create();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button label is the state: only "Next" advances, and any other label
                // submits, so if the layout does not start the button as "Next", the first tap
                // submits.
                if (btnSubmit.getText().equals("Next")) {
                    rbRating.setVisibility(View.GONE);
                    tvQuestion.setVisibility(View.VISIBLE);
                    rgroup.setVisibility(View.VISIBLE);
                    // An empty question text marks the first tap; after it, the text holds
                    // question 1.
                    if (tvQuestion.getText().toString().equals("")) {
                        tvQuestion.setText(feedbackWraper.getData().getQuestion1());
                    } else {

                        // Yes means rbYes is checked; no selection counts as no.
                        answer1 = rgroup.getCheckedRadioButtonId() == R.id.rbYes;
                        tvQuestion.setText(feedbackWraper.getData().getQuestion2());
                        btnSubmit.setText("Done");
                    }
                } else {
                    boolean answer2 = rgroup.getCheckedRadioButtonId() == R.id.rbYes;
                    submitResponse(rbRating.getRating(), answer1, answer2);
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Holds the first answer between taps, because the anonymous click listener cannot assign to a
     * local variable of openFeedbackDialog.
     */
    boolean answer1;

    public void submitResponse(float rating, boolean answer1, boolean answer2) {
        // The rating is sent as a string, for example 3.5f becomes "3.5" and 4f becomes "4.0";
        // each answer is sent as "yes" or "no".
        serviceHelper.enqueueCall(webService.submitFeedback(Constants.userID, thread_id, "text", "" + rating, answer1 ? "yes" : "no", answer2 ? "yes" : "no"), "submit_feedback");
    }


}
