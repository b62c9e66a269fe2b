/*
 * Lists the user's message threads. On view creation it asks the web service for the user's
 * messages when online, or shows a no-internet dialog otherwise. The reply arriving in
 * ResponseSuccess is parsed into messages, grouped into threads by message id and shown as one row
 * per thread. Tapping a row opens the chat screen with that thread's id, pet id and full message
 * list, then finishes the host activity. A second response handler holds the same parsing and
 * grouping for an asynchronous HTTP client, and it also toggles a progress bar and an empty-state
 * panel.
 */
package com.zaltadex.app.vetspet.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment {

    private static String VIEW_MESSAGE = Constants.BASE_URL+ "get_messages.php?userId=";
    /**
     * Every message from the last reply, in server order.
     */
    private ArrayList<Message> mMessagesList;
    private NewMessageAdapter mAdapter;
    /**
     * Maps each message id to the messages of its thread. The map is not cleared between replies,
     * so ids missing from a newer reply keep their earlier entries.
     */
    private HashMap<String, ArrayList<Message>> mMessages;
    /**
     * One row per thread, holding the last message of each run of equal ids; this list backs the
     * adapter.
     */
    private ArrayList<Message> mMessagesShowList;
    ListView msg_vet_list;
    FrameLayout frameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_messages,container,false);

        // serviceHelper and webService were set in onAttach, which runs before onCreateView, so
        // they are ready here.
        if (CommonMethod.isOnline(getActivity()))
            getMessagesFromServer();
        else {
            CommonMethod.showDialog(getActivity(), getResources().getString(R.string.internet_not_available));

        }
        initView(view);
        return view;
    }

    private void getMessagesFromServer() {

        serviceHelper.enqueueCall(webService.getMessages(Constants.userID), "getMessages");

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // msg_vet_list was found in initView during onCreateView, which runs before
        // onActivityCreated, so it is non-null here.
        msg_vet_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent mIntent = new Intent(getActivity(), ChatActivity.class);
                // The row position i indexes mMessagesShowList, the same list the adapter shows,
                // so the thread id is the clicked row's message id.
                mIntent.putExtra(Constants.PREF_KEY_THREAD_ID, mMessagesShowList.get(i).getMessageId());
                mIntent.putExtra(Constants.PET_ID, mMessagesShowList.get(i).getPetId());
                // Looks up the full grouped thread for the clicked row in mMessages.
                mIntent.putExtra(Constants.THREAD_DATA, mMessages.get(mMessagesShowList.get(i).getMessageId()));
                mIntent.putExtra("activityName", "Chat");
                startActivity(mIntent);
               // Finishing the host activity removes it, so leaving the chat does not return to
               // this list.
               getActivity().finish();

            }
        });
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View view) {

        // Fresh empty collections are created here, so earlier data is dropped each time the view
        // is rebuilt.
        mMessagesList = new ArrayList<>();
        mMessages = new HashMap<>();
        mMessagesShowList = new ArrayList<>();

        // The adapter is given mMessagesShowList, which the reply handlers refill in place before
        // calling notifyDataSetChanged.
        mAdapter = new NewMessageAdapter(getActivity(), mMessagesShowList);
        msg_vet_list = view.findViewById(R.id.listview);
        msg_vet_list.setAdapter(mAdapter);

        frameLayout = view. findViewById(R.id.fl_call_fragment);

    }




    @Override
    public void ResponseSuccess(Object result, String Tag) {
        super.ResponseSuccess(result, Tag);

        // Only the getMessages tag is handled; other tags pass through with no effect.
        switch (Tag){
            case "getMessages":
                try {
                    JSONObject object = new JSONObject(result.toString());
                    // Any other status leaves the lists unchanged. A malformed reply shows an error.
                    if(object.get("status").equals("success")){
                        // Both lists are emptied before refilling, so a reply replaces the
                        // previous rows instead of appending to them.
                        mMessagesList.clear();
                        mMessagesShowList.clear();
                        JSONArray dataArray = object.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject data = dataArray.getJSONObject(i);
                            Message message = new Message(data);
                            mMessagesList.add(message);
                        }

                        // group consecutive messages sharing a message id into one thread
                        ArrayList<Message> temp = new ArrayList<>();
                        // For ids A, A, B: at i=0 temp=[A0]; at i=1 temp=[A0,A1] and the next id
                        // differs, so A maps to [A0,A1], A1 becomes a row and temp restarts. The
                        // loop stops before the last element, which the block below adds. If an id
                        // reappears after a different id, its later run replaces the earlier map
                        // entry.
                        for (int i = 0; i < mMessagesList.size()-1; i++) {
                            temp.add(mMessagesList.get(i));
                            if (!mMessagesList.get(i).getMessageId().equals(mMessagesList.get(i + 1).getMessageId())) {
                                mMessages.put(mMessagesList.get(i).getMessageId(), temp);
                                mMessagesShowList.add(mMessagesList.get(i));
                                temp = new ArrayList<>();
                            }
                        }
                        // Handles the final run: for ids A, A, B this adds B as a row and maps B
                        // to [B]. With one message the loop never runs, and that message forms its
                        // own thread. An empty data array skips this block and leaves no rows.
                        if (!mMessagesList.isEmpty()) {
                            mMessagesShowList.add(mMessagesList.get(mMessagesList.size()-1));
                            temp.add(mMessagesList.get(mMessagesList.size()-1));
                            mMessages.put(temp.get(temp.size()-1).getMessageId(), temp);
                        }
                        mAdapter.notifyDataSetChanged();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached for a non-JSON reply or a missing status or data field.
                    CommonMethod.showDialog(getActivity(), "ERROR", "Unable to get response from server");
                }
                break;
        }
    }


    /**
     * Repeats the parsing and grouping of ResponseSuccess for the loopj asynchronous HTTP client;
     * its callbacks also drive the progress bar and the empty-state panel.
     */
    private AsyncHttpResponseHandler mViewMessagesResponseHandler = new AsyncHttpResponseHandler() {
        ProgressBar pb;

        @Override
        public void onStart() {
            super.onStart();
            // The progress bar is looked up in the host activity, not in this fragment's view, and
            // kept so onSuccess and onFailure can hide it.
            pb = getActivity().findViewById(R.id.progressBar1);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            CommonMethod.showLog("listSize", String.valueOf(mMessagesShowList.size()));
            // When no thread rows exist once the request ends, whether it succeeded or failed, the
            // empty-state frame is shown.
            if (mMessagesShowList.size() == 0) {
                frameLayout.setVisibility(View.VISIBLE);
            }
            super.onFinish();
        }

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.get("status").equals("success")) {
                    mMessagesList.clear();
                    mMessagesShowList.clear();
                    JSONArray dataArray = object.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject data = dataArray.getJSONObject(i);
                        Message message = new Message(data);
                        mMessagesList.add(message);

                    }

                    ArrayList<Message> temp = new ArrayList<>();
                    for (int i = 0; i < mMessagesList.size() - 1; i++) {
                        temp.add(mMessagesList.get(i));
                        if (!mMessagesList.get(i).getMessageId().equals(mMessagesList.get(i + 1).getMessageId())) {
                            mMessages.put(mMessagesList.get(i).getMessageId(), temp);
                            mMessagesShowList.add(mMessagesList.get(i));

                            temp = new ArrayList<>();
                        }
                    }
                    if (!mMessagesList.isEmpty()) {
                        mMessagesShowList.add(mMessagesList.get(mMessagesList.size() - 1));
                        temp.add(mMessagesList.get(mMessagesList.size() - 1));
                        mMessages.put(temp.get(temp.size() - 1).getMessageId(), temp);
                    }

                    mAdapter.notifyDataSetChanged();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Hidden after both a parsed reply and a JSON error, since the catch block does not
            // return.
            pb.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            pb.setVisibility(View.GONE);

            // A failed request shows an error dialog, and rows from any earlier reply stay as they
            // were.
            CommonMethod.showDialog(getActivity(), "ERROR", "Unable to get response from server");
        }
    };

}
