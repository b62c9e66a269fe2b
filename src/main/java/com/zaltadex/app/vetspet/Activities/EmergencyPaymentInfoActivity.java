/*
 * Shows an emergency phone number and contact email fetched from a server endpoint when the screen
 * opens. onCreate looks up the two text views first and only then starts the asynchronous GET,
 * because the response handler writes into those views. The handler expects a JSON object with a
 * boolean "success" and, on success, a "data" field holding "email" and "phone". When "success" is
 * false, both views show "No data Found". The up arrow acts like back.
 */
package com.zaltadex.app.vetspet.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import app.invision.links.R;

import com.miderex.healthcheck.data.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyPaymentInfoActivity extends AppCompatActivity {
    private String EMERGENCY_INFO_URL = Constants.BASE_URL + "protect/protect_emeregency_info.php";

    private AsyncHttpClient client;
    TextView tv_emergency_no, tv_emergency_contact_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_payment_info);
        getSupportActionBar().setTitle("Emergency Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setUpComponents();
        gettingEmergencyData();


    }

    private void gettingEmergencyData() {
        // A new client is made on each call; with only onCreate calling this, there is one request
        // per screen creation.
        client = new AsyncHttpClient();

        client.get(EMERGENCY_INFO_URL, mEmergencyVetHandler);
    }

    private void setUpComponents() {
        tv_emergency_no = findViewById(R.id.tv_emergency_no);
        tv_emergency_contact_email = findViewById(R.id.tv_emergency_contact_email);
    }


    /**
     * The field initialiser runs when the activity is constructed, before onCreate, so the handler
     * already exists when gettingEmergencyData passes it to the client.
     */
    private AsyncHttpResponseHandler mEmergencyVetHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            super.onSuccess(jsonObject);

            try {
                if (jsonObject.getBoolean("success")) {
                    // data is read as a string and parsed again, which accepts either an embedded
                    // JSON string or a nested object, whose text getString returns.
                    JSONObject data = new JSONObject(jsonObject.getString("data"));

                    tv_emergency_contact_email.setText(data.getString("email").trim());
                    tv_emergency_no.setText(data.getString("phone").trim());

                } else {
                    tv_emergency_contact_email.setText("No data Found");
                    tv_emergency_no.setText("No data Found");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable throwable, JSONObject errorResponse) {
            super.onFailure(throwable, errorResponse);
        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
