/*
 * Shows a call's progress as text. onCreate registers a local receiver for four actions and asks
 * the shared call socket to register the user, and each broadcast that follows rewrites the status
 * and session lines. The end broadcast or the end button finishes the screen; the button first
 * tells the socket to end the call. The receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package com.miderex.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import app.invision.links.R;

import com.miderex.healthcheck.data.Constants;
import com.miderex.more.videocalling.config.OpenTokConfig;
import com.zaltadex.app.vetspet.Activities.BaseActivity;
import com.zaltadex.app.vetspet.Activities.OldPetLicensingActivity;
import com.zaltadex.app.vetspet.Fragments.OldViewPetFragment;

/**
 * The call screen: follows the call socket's broadcasts and shows the call's state and session.
 * The video itself (a renderer and a camera) is not part of it.
 */
public class CallingActivity extends BaseActivity {
    /**
     * Both views are looked up in onCreate before the receiver is registered, so onReceive always
     * finds them set.
     */
    private TextView tvStatus, tvSession;

    private final BroadcastReceiver callEvents = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Shows whatever session id OpenTokConfig holds at the moment this broadcast arrives.
            if ("com.miderex.petsapp.call.started".equals(action)) {
                tvStatus.setText("Call in progress");
                tvSession.setText("Session " + OpenTokConfig.SESSION_ID);
            } else if ("com.miderex.petsapp.call.not.available".equals(action)) {
                tvStatus.setText("No vet is available right now. Please try again later.");
            } else if ("com.miderex.petsapp.docs.count.received".equals(action)) {
                tvStatus.setText("Calling the vets online...");
                tvSession.setText("Call " + Constants.CALL_RECORD_ID);
            } else if (OldViewPetFragment.ACTION_CALL_END.equals(action)) {
                // The static flag and RESULT_OK signal that the call ended; the result only
                // reaches a caller that started this screen for a result.
                OldPetLicensingActivity.isCallend = true;
                CallingActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling);
        setTitle("Call a Vet");
        tvStatus = findViewById(R.id.tv_call_status);
        tvSession = findViewById(R.id.tv_call_session);
        // A missing isConnected extra reads as false, so the first text shown is "Connecting...".
        tvStatus.setText(getIntent().getBooleanExtra("isConnected", false) ? "Calling..." : "Connecting...");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miderex.petsapp.call.started");
        filter.addAction("com.miderex.petsapp.call.not.available");
        filter.addAction("com.miderex.petsapp.docs.count.received");
        filter.addAction(OldViewPetFragment.ACTION_CALL_END);
        // Registering here, before the user is registered below, means no reply broadcast can
        // arrive while nothing is listening. Local broadcasts only reach receivers in this
        // process.
        LocalBroadcastManager.getInstance(this).registerReceiver(callEvents, filter);
        // The socket (already up or still connecting) registers the user; the server's "registered"
        // makes it place the call.
        if (savedInstanceState == null) OldViewPetFragment.registerUser();
        findViewById(R.id.bt_end_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the end broadcast, this path sets neither the flag nor a result, so a
                // caller waiting for a result gets RESULT_CANCELED.
                OldViewPetFragment.endCall();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the manager would keep holding the
        // receiver, and through it this finished screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callEvents);
        super.onDestroy();
    }
}
