/*
 * Shows the user's message threads with vets and keeps them current. onCreate requests the inbox
 * through the inherited serviceHelper and opens a Pusher channel for the user; each event on that
 * channel requests the inbox again. ResponseSuccess rebuilds three shared collections from the
 * reply: every message in order, one row per thread for the adapter, and a map from thread id to
 * that thread's messages. Tapping a row opens ChatActivity with the thread's messages, and the
 * action button opens the licensing screen with every message. An AsyncHttpResponseHandler field
 * repeats the same parsing and also drives a progress bar and an empty-list view.
 */
package com.zaltadex.app.vetspet.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.invision.links.R;

import com.miderex.healthcheck.bean.Message;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.miderex.more.ChatActivity;
import com.zaltadex.app.vetspet.Adapters.NewMessageAdapter;
import com.zaltadex.app.vetspet.Service.VetsPetNotificationService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pusher.client.Pusher;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.SubscriptionEventListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageVetActivity extends BaseActivity {

    private static String VIEW_MESSAGE = Constants.BASE_URL+"v1/get_users_inbox.php?userId=";
    ListView msg_vet_list;
    FloatingActionButton floatingActionButton;
    /**
     * Every message of the last reply, in the order the server sent them.
     */
    private ArrayList<Message> mMessagesList;
    /**
     * One entry per thread run, holding the last message of that run. This is the list the adapter
     * shows.
     */
    private ArrayList<Message> mMessagesShowList;
    /**
     * Maps a thread id to the messages of that thread, as grouped in ResponseSuccess.
     */
    private HashMap<String, ArrayList<Message>> mMessages;
    private NewMessageAdapter mAdapter;
    FrameLayout frameLayout;

    Channel chatChannel;

    Pusher pusherClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        setTitle("Message Vet");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if(CommonMethod.isOnline(this)) {
            // When offline, only a dialog appears; the Pusher channel below is still opened.
            getMessagesFromServer();
        }else {
            CommonMethod.showDialog(this,getResources().getString(R.string.internet_not_available));
        }

        initView();

        // pusherInit must run before pusherMessage, because it sets chatChannel, which
        // pusherMessage binds to.
        pusherInit();
        pusherMessage();
    }

    private void getMessagesFromServer() {
        serviceHelper.enqueueCall(webService.getUserInbox(Constants.userID),"getUserInbox");
    }

    private void pusherInit() {

        pusherClient = new Pusher("YOUR_PUSHER_APP_KEY", Constants.pusherOptions());
        pusherClient.connect();
        // The channel name ties the subscription to the current Constants.userID.
        chatChannel = pusherClient.subscribe("doctor-patient-"+Constants.userID);
    }

    private void pusherMessage() {

        // reload the inbox whenever a new message arrives
        chatChannel.bind("on_recieve", new SubscriptionEventListener() {
            @Override
            public void onEvent(String channelName, String eventName, final String data) {

                Log.d("Pusher",data);
                // The listener may run off the main thread, so the reload is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getMessagesFromServer();
                    }
                });
            }
        });
    }

    private void initView(){

        mMessagesList = new ArrayList<>();
        mMessages = new HashMap<>();
        mMessagesShowList = new ArrayList<>();
        msg_vet_list= findViewById(R.id.listview);
        floatingActionButton=findViewById(R.id.fab_callavet);
        floatingActionButton.setImageResource(R.drawable.chat_ico);
        mAdapter = new NewMessageAdapter(this,mMessagesShowList);
        msg_vet_list.setAdapter(mAdapter);
        frameLayout=findViewById(R.id.fl_call_fragment);

        msg_vet_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                Intent intent=new Intent(MyMessageVetActivity.this, ChatActivity.class);
                // All extras come from the tapped show-list row. THREAD_DATA is that thread's
                // grouped list from mMessages.
                intent.putExtra(Constants.PREF_KEY_THREAD_ID,mMessagesShowList.get(position).getMessageId());
                intent.putExtra(Constants.PET_ID,mMessagesShowList.get(position).getPetId());
                intent.putExtra(Constants.THREAD_DATA,mMessages.get(mMessagesShowList.get(position).getMessageId()));
                intent.putExtra(Constants.MESSAGE,mMessagesShowList.get(position).getMessageType());
                intent.putExtra("doc_id",mMessagesShowList.get(position).getDoc_id());

                intent.putExtra("activityName","Chat");

                startActivity(intent);
                finish();
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(MyMessageVetActivity.this,OldPetLicensingActivity.class);
                intent.putExtra("PetLicensing","Message");
                // The full ungrouped list is passed on, not the one row per thread.
                intent.putExtra("mMessagesList", mMessagesList);
                startActivity(intent);
                finish();

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       int id = item.getItemId();
        if(id== android.R.id.home){
            onBackPressed();
        }
        // Returns true for every item, so the base class never sees menu selections.
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the service's static isChatRunning flag. Disconnecting Pusher ends the event
        // subscription opened in pusherInit.
        VetsPetNotificationService.isChatRunning = false;
        pusherClient.disconnect();
    }

    @Override
    public void ResponseSuccess(Object result, String apiName) {
        super.ResponseSuccess(result, apiName);
        switch (apiName){
            case "getUserInbox":

                try {
                    JSONObject json = new JSONObject(result.toString());
                    // A reply without "status" throws JSONException and is only logged. Any status
                    // other than "success" leaves all lists as they were.
                    if (json.get("status").equals("success")) {

                        // Both lists are emptied first, so each reload replaces the rows instead
                        // of adding to them.
                        mMessagesList.clear();
                        mMessagesShowList.clear();

                        JSONArray jsonArray = json.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            Message message = new Message(object);
                            mMessagesList.add(message);

                        }

                        // group consecutive messages of the same thread
                        ArrayList<Message> arrayList = new ArrayList<>();

                        // The loop stops one short of the end so i + 1 is always valid. For ids A,
                        // A, B: at i = 0 the next id is also A, so A0 just joins arrayList. At i =
                        // 1 the next id is B, so A maps to [A0, A1], A1 becomes a row and a new
                        // list starts. A thread id that reappears in a later run gets a second
                        // row, and its map entry is replaced by the later run.
                        for (int i = 0; i < mMessagesList.size() - 1; i++) {

                                arrayList.add(mMessagesList.get(i));
                                if (!mMessagesList.get(i).getMessageId().equals(mMessagesList.get(i + 1).getMessageId())) {
                                    mMessages.put(mMessagesList.get(i).getMessageId(), arrayList);
                                    mMessagesShowList.add(mMessagesList.get(i));
                                     arrayList = new ArrayList<>();
                                }
                            }


                            // The last message always closes the final run: for A, A, B it adds B
                            // as a row and maps B to [B]. With one message the loop above does not
                            // run and this step alone builds it; with none, both are skipped.
                            if (!mMessagesList.isEmpty()) {
                                mMessagesShowList.add(mMessagesList.get(mMessagesList.size() - 1));

                                arrayList.add(mMessagesList.get(mMessagesList.size() - 1));
                                mMessages.put(arrayList.get(arrayList.size()-1).getMessageId(), arrayList);
                            }

                            // The adapter is told to redraw only after a full successful rebuild.
                            mAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Parses the same inbox reply format as ResponseSuccess, with identical grouping. It also
     * shows a progress bar while the request runs and the empty-list frame when no threads remain.
     */
    private AsyncHttpResponseHandler mViewMessagesResponseHandler = new AsyncHttpResponseHandler() {
        ProgressBar pb;

        @Override
        public void onStart() {
            super.onStart();

            // pb is looked up here and used again in onSuccess, so onStart must come first.
            pb=MyMessageVetActivity.this.findViewById(R.id.progressBar1);
            pb.setVisibility(View.VISIBLE);
        };

        @Override
        public void onFinish() {
            CommonMethod.showLog("listSize", String.valueOf(mMessagesShowList.size()));
            // With no thread rows after the request ends, the no-messages frame is shown; this
            // handler never hides it again.
            if(mMessagesShowList.size()==0){
                frameLayout.setVisibility(View.VISIBLE);
            }
            super.onFinish();
        }
        ;

        @Override
        public void onSuccess(final String response) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.get("status").equals("success")) {

                    mMessagesList.clear();
                    mMessagesShowList.clear();

                    JSONArray jsonArray = json.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        Message message = new Message(object);
                        mMessagesList.add(message);

                    }
                    ArrayList<Message> arrayList = new ArrayList<>();

                    for (int i = 0; i < mMessagesList.size() - 1; i++) {

                        arrayList.add(mMessagesList.get(i));
                        if (!mMessagesList.get(i).getMessageId().equals(mMessagesList.get(i + 1).getMessageId())) {
                            mMessages.put(mMessagesList.get(i).getMessageId(), arrayList);
                            mMessagesShowList.add(mMessagesList.get(i));
                            arrayList = new ArrayList<>();
                        }
                    }


                    if (!mMessagesList.isEmpty()) {
                        mMessagesShowList.add(mMessagesList.get(mMessagesList.size() - 1));

                        arrayList.add(mMessagesList.get(mMessagesList.size() - 1));
                        mMessages.put(arrayList.get(arrayList.size()-1).getMessageId(), arrayList);
                    }

                    mAdapter.notifyDataSetChanged();


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The progress bar is hidden after parsing, whether or not the JSON was valid.
            pb.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(Throwable e, String response) {
            super.onFailure(e, response);
            try {
                // A failure leaves the lists as they were and only shows an error dialog.
                CommonMethod.showDialog(MyMessageVetActivity.this, "ERROR", "Unable to get response from server");

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    };
}
