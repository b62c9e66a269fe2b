/*
 * Shows the signed-in user's conversation threads for one report in a vertical list. onCreate
 * reads the report id from the launching intent and, if the device is online, queues a
 * getConversation call through the inherited service helper. It then builds the RecyclerView and
 * its adapter over list_items. ResponseSuccess later parses the JSON array reply into
 * ChatThreadModel rows in that shared list. It makes the frame layout visible when the reply is
 * empty or malformed.
 */
package com.zaltadex.app.vetspet.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import app.invision.links.R;

import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Adapters.ChatThreadAdapter;
import com.zaltadex.app.vetspet.Model.ChatThreadModel;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxActivity extends BaseActivity {
    Bundle extras;
    RecyclerView recyclerView;
    /**
     * Stays "" when the intent carries no extras; otherwise it takes Bundle.getString's result,
     * which is null if the "report_id" key is absent.
     */
    private String Report_Id = "";
    ArrayList<ChatThreadModel> list_items;
    ChatThreadAdapter chatThreadAdapter;
    Context context;
    FrameLayout frameLayout;
    /**
     * Built once from the base URL; onCreate fetches through webService.getConversation instead.
     */
    String GET_INBOX_URL = Constants.BASE_URL + "conversation.php?";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_inbox);
        context = this;
        getSupportActionBar().setTitle("Inbox");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        extras = getIntent().getExtras();
        if (extras != null) {
            Report_Id = extras.getString("report_id");
        }
        if (CommonMethod.isOnline(context)) {
            // The "getConversation" tag is what ResponseSuccess switches on, so the two strings
            // must match.
            serviceHelper.enqueueCall(webService.getConversation(Constants.userID, Report_Id), "getConversation");
        } else {
            CommonMethod.showDialog(context, "Internet Not Available");
        }
        initViews();
        setupComponents();
    }

    private void setupComponents() {

    }

    /**
     * Creates the list that the adapter and ResponseSuccess share, so rows added later reach the
     * adapter through the same list instance.
     */
    private void initViews() {
        list_items = new ArrayList<>();
        frameLayout = findViewById(R.id.fl_call_fragment);
        recyclerView = findViewById(R.id.rv_inbox);
        chatThreadAdapter = new ChatThreadAdapter(context, list_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(chatThreadAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            onBackPressed(); // close this activity and return to previous activity (if there is any)
        }
        // The home case still falls through to the superclass after onBackPressed, so it returns
        // whatever that call returns.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The progress dialog lives only between onStart and onFinish; onFinish dismisses it whatever
     * the outcome, and the empty-reply branch of onSuccess also dismisses it.
     */
    private AsyncHttpResponseHandler mInboxResponseHandler = new AsyncHttpResponseHandler() {
        ProgressDialog progressDialog;

        @Override
        public void onStart() {
            super.onStart();
            // Built from the activity's context field, which onCreate sets.
            progressDialog = new ProgressDialog(InboxActivity.this.context);
            progressDialog.setMessage("Loading..");
            progressDialog.show();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            JSONArray array = null;
            try {
                array = new JSONArray(content);
                if (array.length() != 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // Each array element needs "sender", "receiver" and "last_message"
                        // objects; if any is missing, getJSONObject throws and control jumps to
                        // the catch block.
                        JSONObject senderObject = array.getJSONObject(i).getJSONObject("sender");
                        JSONObject receiverObject = array.getJSONObject(i).getJSONObject("receiver");
                        JSONObject lastmessageObject = array.getJSONObject(i).getJSONObject("last_message");
                        String inboxId = senderObject.getString("id");
                        String name = senderObject.getString("firstname") + senderObject.getString("lastname");
                        String image = senderObject.getString("imagePath");
                        String message = lastmessageObject.getString("message");
                        String report_id = lastmessageObject.getString("report_id");
                        String sender_id = lastmessageObject.getString("sender_id");
                        list_items.add(new ChatThreadModel(inboxId, name, message, report_id, sender_id, image));
                        chatThreadAdapter.setThreads(list_items);
                    }
                } else {
                    progressDialog.dismiss();
                    frameLayout.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                // Rows parsed before the bad element stay in list_items; only the remaining
                // elements are skipped.
                frameLayout.setVisibility(View.VISIBLE);

                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
        }
    };

    @Override
    public void ResponseSuccess(Object result, String apicall) {
        // The superclass runs its own handling before the tag is checked; any tag other than
        // "getConversation" gets nothing more here.
        super.ResponseSuccess(result, apicall);
        switch (apicall) {
            case "getConversation":
                JSONArray array = null;
                try {
                    // The result is parsed through its toString form, so it must print as a JSON
                    // array; a JSON object or other text throws JSONException and makes the frame
                    // layout visible.
                    array = new JSONArray(result.toString());
                    if (array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject senderObject = array.getJSONObject(i).getJSONObject("sender");
                            JSONObject receiverObject = array.getJSONObject(i).getJSONObject("receiver");
                            JSONObject lastmessageObject = array.getJSONObject(i).getJSONObject("last_message");
                            // The thread id comes from the sender object, while report_id and
                            // sender_id come from last_message, so the two sender values can come
                            // from different objects.
                            String inboxId = senderObject.getString("id");
                            String name = senderObject.getString("firstname") + senderObject.getString("lastname");
                            String image = senderObject.getString("imagePath");
                            String message = lastmessageObject.getString("message");
                            String report_id = lastmessageObject.getString("report_id");
                            String sender_id = lastmessageObject.getString("sender_id");
                            list_items.add(new ChatThreadModel(inboxId, name, message, report_id, sender_id, image));
                            // Runs once per element with the same growing list, so after three
                            // elements the adapter has been handed the list three times, each time
                            // with one more row.
                            chatThreadAdapter.setThreads(list_items);
                        }
                    } else {
                        // An empty array adds no rows, and the frame layout is shown in place of
                        // an empty list.
                        frameLayout.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    frameLayout.setVisibility(View.VISIBLE);

                    e.printStackTrace();
                }
                break;
        }
    }

}
