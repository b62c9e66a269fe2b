/*
 * Shows the chat screen for one report and keeps its "report_id" extra. On back it clears the
 * stored "User_Id" preference and may reopen the inbox for the same report.
 */
package com.zaltadex.app.vetspet.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import app.invision.links.R;

import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;

public class MyChattingActivity extends BaseActivity {

    private static String SEND_MESSAGE_URL = Constants.BASE_URL+"insert_message.php?";
    private Context mContext;
    Bundle extras;
    String Report_Id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_chat);
        getSupportActionBar().setTitle("Chatting");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mContext = this;


            extras = getIntent().getExtras();
        if (extras != null) {
            Report_Id=extras.getString("report_id");

        }

    }

    @Override
    public void onBackPressed() {
        // The activity is finished first; the preference reset and the inbox launch below still
        // run afterwards.
        super.onBackPressed();

        // for user
        if(!CommonMethod.getPrefernces(mContext, "User_Id").isEmpty()) {
            CommonMethod.setPreferncesString(mContext, "User_Id", "");
        }

        // getBoolean yields false for a missing key, so the inbox opens unless "status" or
        // "LostFoundChat" was passed as true. The inbox is then started with status true.
        if(extras!=null && extras.getBoolean("status")==false && extras.getBoolean("LostFoundChat")==false) {
            Intent intent = new Intent(mContext, InboxActivity.class);
            intent.putExtra("report_id", Report_Id);
            intent.putExtra("status",true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id== android.R.id.home){
            // Home goes through the same back handling, and super still runs after it.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
