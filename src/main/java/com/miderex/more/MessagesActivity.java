/*
 * Lists the user's message threads, one row per thread, and keeps the list current through a
 * Pusher subscription. onCreate fetches the inbox when online, builds the list view, then connects
 * to Pusher and binds the receive event, and each event fetches the inbox again. ResponseSuccess
 * rebuilds mMessagesList and mMessagesShowList from the "getUserInbox" reply and refreshes the
 * adapter. Tapping a row opens ChatActivity for that thread and closes this screen.
 */
package com.miderex.more;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.invision.links.R;

import com.CrashReport.CustomUncaughtExceptionHandler;
import com.miderex.healthcheck.bean.Message;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.miderex.healthcheck.util.Utils;
import com.zaltadex.app.vetspet.Activities.BaseActivity;
import com.zaltadex.app.vetspet.Activities.OldPetLicensingActivity;
import com.zaltadex.app.vetspet.Adapters.NewMessageAdapter;
import com.zaltadex.app.vetspet.Service.VetsPetNotificationService;
import com.pusher.client.Pusher;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.SubscriptionEventListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesActivity extends BaseActivity {

	private static String VIEW_MESSAGE = Constants.BASE_URL
			+ "v1/get_users_inbox.php?userId=";

	private Context mContext;
	private ListView mListview;
	Pusher pusherClient;
	Channel chatChannel;

	private NewMessageAdapter mAdapter;
	/**
	 * Maps each thread id to all messages of that thread from the last grouping; keys from earlier
	 * replies are overwritten, not removed.
	 */
	private HashMap<String, ArrayList<Message>> mMessages;
	/**
	 * mMessagesList holds every message in reply order; mMessagesShowList holds one row per thread
	 * and is the list given to the adapter.
	 */
	private ArrayList<Message> mMessagesList, mMessagesShowList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler(this));
		setContentView(R.layout.activity_messages);
		mContext = this;

		getSupportActionBar().setTitle("Messages");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mMessagesList = new ArrayList<Message>();
		mMessagesShowList = new ArrayList<Message>();
		mMessages = new HashMap<String, ArrayList<Message>>();
		if (CommonMethod.isOnline(this)) {

			getMessagesFromServer();
		} else {

			CommonMethod.showDialog(this, getResources().getString(
					R.string.internet_not_available));

		}

		// initView builds the adapter first; pusherInit must run before pusherMessage, which binds
		// on the channel pusherInit creates.
		initView();
		pusherInit();
		pusherMessage();

	}

	private void getMessagesFromServer() {
		serviceHelper.enqueueCall(
				webService.getUserInbox(Constants.userID), "getUserInbox");
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {
		mListview = findViewById(R.id.listview);
		mAdapter = new NewMessageAdapter(this, mMessagesShowList);
		mListview.setAdapter(mAdapter);

		// Tablets are locked to landscape.
		if(Utils.isTablet(this)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
		}

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The thread id goes into both the thread-id and thread-data extras, and finish()
				// closes the inbox once the chat starts.
				Intent intent = new Intent(mContext, ChatActivity.class);
				Message msg = mMessagesShowList.get(position);
				intent.putExtra(Constants.PREF_KEY_THREAD_ID, msg.getMessageId());
				intent.putExtra(Constants.PET_ID, msg.getPetId());
				intent.putExtra(Constants.THREAD_DATA, msg.getMessageId());
				intent.putExtra("activityName", "Chat");
				startActivity(intent);
				finish();
			}
		});
	}

	private void pusherInit() {
		pusherClient = new Pusher("YOUR_PUSHER_APP_KEY", Constants.pusherOptions());
		pusherClient.connect();

		// The channel name carries the user id, so each user listens only on their own channel.
		chatChannel = pusherClient
				.subscribe("doctor-patient-" + Constants.userID);
	}

	private void pusherMessage() {
		// Each event only triggers a fresh inbox fetch, run through runOnUiThread; the payload
		// itself is only logged.
		chatChannel.bind("on_recieve", new SubscriptionEventListener() {
			@Override
			public void onEvent(String channelName, String eventName,
					final String data) {
				Log.d("Pusher", data);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getMessagesFromServer();
					}
				});
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_pet, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Handled items return true; home acts as back, and action_get_pet opens
		// OldPetLicensingActivity with PetLicensing set to "Message".
		switch (id) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.action_get_pet:
			Intent intent = new Intent(MessagesActivity.this,
					OldPetLicensingActivity.class);
			intent.putExtra("PetLicensing", "Message");
			startActivity(intent);
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (mAdapter != null) {
				mAdapter.getFilter().filter(s);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the notification service's chat flag and closes the Pusher connection opened in
		// pusherInit.
		VetsPetNotificationService.isChatRunning = false;

		pusherClient.disconnect();
	}

	@Override
	public void ResponseSuccess(Object result, String whichServiceCalled) {
		super.ResponseSuccess(result, whichServiceCalled);

		switch (whichServiceCalled) {
		case "getUserInbox":
			try {
				JSONObject object = new JSONObject(result.toString());
				if (object.get("status").equals("success")) {

					// Both lists are cleared in place, so the list object the adapter was built
					// with is refilled rather than replaced.
					mMessagesList.clear();
					mMessagesShowList.clear();
					JSONArray array = object.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Message msg = new Message(obj);
						mMessagesList.add(msg);
					}

					if (mMessagesList.size() > 0) {
						// Group consecutive messages of the same thread; show the last of each group
						ArrayList<Message> tempList = new ArrayList<Message>();
						// With ids A, A, B: i=0 adds A0; i=1 adds A1, sees B next, stores
						// A→[A0,A1] and shows A1. After the loop, B is shown and stored as [B]. An
						// id that appears in two separate runs gets two rows, and the later run
						// replaces the map entry.
						for (int i = 0; i < mMessagesList.size() - 1; i++) {
							tempList.add(mMessagesList.get(i));
							if (!mMessagesList.get(i).getMessageId()
									.equals(mMessagesList.get(i + 1).getMessageId())) {
								mMessages.put(mMessagesList.get(i).getMessageId(),
										tempList);
								mMessagesShowList.add(mMessagesList.get(i));
								tempList = new ArrayList<Message>();
							}
						}

						// The last message always closes the final group, including when the reply
						// holds just one message.
						mMessagesShowList.add(mMessagesList.get(mMessagesList.size() - 1));
						tempList.add(mMessagesList.get(mMessagesList.size() - 1));
						mMessages.put(tempList.get(tempList.size() - 1)
								.getMessageId(), tempList);
					}

					mAdapter.notifyDataSetChanged();

				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			break;

		}
	}

}
