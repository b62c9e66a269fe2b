/*
 * Lists the signed-in user's past calls with a vet and lets the user delete chosen entries on the
 * server. onCreate queues a "getCallHistory" request through the inherited serviceHelper.
 * ResponseSuccess, routed by that name, appends rows to History_List, the same list the
 * CallAdapter shows. A long press turns on the adapter's edit mode and builds the delete menu;
 * taps then go to the adapter, and the confirm item posts the chosen ids as "deleteCallHistory".
 * When that succeeds the adapter drops the rows and edit mode ends, and back leaves edit mode
 * before it leaves the screen.
 */
package com.zaltadex.app.vetspet.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.invision.links.R;

import com.codebutler.android_websockets.WebSocketClient;
import com.google.gson.JsonElement;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Adapters.CallAdapter;
import com.zaltadex.app.vetspet.Model.CallHistory;
import com.zaltadex.app.vetspet.Model.CallHistoryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyCallVetActivity extends BaseActivity {

    ListView call_vet_list;
    public String CALL_HISTORY_URL = Constants.BASE_URL+"get_call_history.php?uid=";
    Context context;
    /**
     * Backing list of callAdapter. Rows are added to this exact object, so notifyDataSetChanged is
     * enough to show them.
     */
    ArrayList<CallHistory> History_List = new ArrayList<>();
    CallAdapter callAdapter;
    Menu optionMenu;
    ArrayList<CallHistory> History_List_Clone = new ArrayList<>();
    public static final String ACTION_CALL_END="CallEnd";
    /**
     * 30 * 1000 = 30000 ms, thirty seconds.
     */
    public static long CALL_TIME=30*1000L;
    private FloatingActionButton floatingActionButton;
    FrameLayout frameLayoutForNoCall;

    private static WebSocketClient mWebSocketClient;
    private static String TAG = "WebSocket";
    private static int docsCount;
    private static String mCaller="";
    /**
     * Mirrors whether the delete menu is shown. It is set only in onCreateOptionsMenu, from
     * callAdapter.isEnabled().
     */
    private boolean isEnabled=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_call);
        setTitle("Call Vet");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        context = this;
        // When offline, only a dialog is shown and no request is made, so the list stays empty.
        if(CommonMethod.isOnline(this)) {
            serviceHelper.enqueueCall(webService.getCallHistory(Constants.userID), "getCallHistory");
        }else {
            CommonMethod.showDialog(this,getResources().getString(R.string.internet_not_available));
        }
        initView();

    }




    private void initView() {

        callAdapter = new CallAdapter(this,History_List);
        frameLayoutForNoCall=findViewById(R.id.fl_call_fragment);


        call_vet_list = findViewById(R.id.lv_calling_vet);
        call_vet_list.setAdapter(callAdapter);
        floatingActionButton=findViewById(R.id.fab_callavet);
        floatingActionButton.setImageResource(R.drawable.phone);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyCallVetActivity.this,OldPetLicensingActivity.class);
                intent.putExtra("PetLicensing","Call");
                startActivity(intent);
                finish();
            }
        });

        call_vet_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("OnLongClick","called");
                // Calls onCreateOptionsMenu directly with the menu saved there, so the delete menu
                // appears at once. The isEnabled check keeps a second long press from inflating it
                // again.
                if(!isEnabled){
                    callAdapter.enableEditing(true);
                    onCreateOptionsMenu(optionMenu);
                }
                return false;
            }
        });

        call_vet_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("onclick", "Called");
                // Only the row position goes to the adapter. The activity keeps no selection of
                // its own and later asks getDeleteItems for the ids.
                callAdapter.updateItem(i);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id== android.R.id.home){
            onBackPressed();
        } else {

            if (item.getItemId() == R.id.MIConfirm) {

                // Assigns the same list object, not a copy, so clearDeleteItems in the success
                // handler acts on the list the adapter shows.
                History_List_Clone = History_List;
                Log.d("DeleteButton", "Clicked");
                // Rebuilding the menu runs onCreateOptionsMenu again. The adapter is still in edit
                // mode, so the delete menu stays until the server answers.
                invalidateOptionsMenu();
                deleteCallItems(callAdapter.getDeleteItems(),History_List_Clone);
            }
        }

        // Every item is reported as handled, so super is never called.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept for the long-press handler, which calls this method itself.
        optionMenu=menu;
        if(callAdapter.isEnabled()) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.delete_menu, menu);
            isEnabled=true;
        } else{
            isEnabled=false;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only turns editing off and rebuilds the menu, which then comes back
        // without the delete items and clears isEnabled.
        if(isEnabled) {
            callAdapter.enableEditing(false);
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each id becomes a numbered form field; for ids "12" and "15" the form is history[0]=12 and
     * history[1]=15. An empty selection sends an empty form.
     */
    public void deleteCallItems(ArrayList<String> delete_items,final ArrayList<CallHistory> his_clone)
    {
        String link = Constants.BASE_URL+"delete_call_history.php";

        Map<String, String> formData = new HashMap<>();

        for (int i = 0; i < delete_items.size(); i++) {
            formData.put("history[" + i + "]", delete_items.get(i));
        }

        serviceHelper.enqueueCall(webService.deleteCallHistory(formData), "deleteCallHistory");

    }

    @Override
    public void ResponseSuccess(Object result, String apiName) {
        super.ResponseSuccess(result, apiName);
        // apiName is the tag given to enqueueCall, so each case handles one kind of request.
        switch (apiName) {
            case "getCallHistory":
                try {

                    // A pet without "imagePath" gets the default picture and a call without a
                    // duration is left out; any other exception stops the loop. Rows added before
                    // it stay, and the adapter is still refreshed in the catch block.
                    ArrayList<CallHistoryModel> mCallHistory = (ArrayList<CallHistoryModel>) result;
                    if(mCallHistory!=null && mCallHistory.size()>0) {
                        for (int i = 0; i < mCallHistory.size(); i++) {
                            CallHistoryModel callHistoryModel = mCallHistory.get(i);
                            String date = callHistoryModel.getCurrent_date();
                            String time = callHistoryModel.getCurrent_time();
                            String duration = callHistoryModel.getDuration();
                            String id = callHistoryModel.getId();

                            JsonElement petImage = callHistoryModel.getPet().get("imagePath");
                            String imagePath = petImage == null || petImage.isJsonNull() ? "" : petImage.getAsString();

                            // calls that never connected are not listed
                            if (duration != null && !duration.equals("00:00:00")) {
                                History_List.add(new CallHistory(imagePath, date, time, duration, id));
                            }
                            Log.d(TAG, "tomlog: success if");
                        }
                        callAdapter.notifyDataSetChanged();
                    } else {
                        Log.d(TAG, "tomlog: success else");
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "tomlog: success json exception");
                    callAdapter.notifyDataSetChanged();
                }
                break;

            case "deleteCallHistory":
                try {
                    // The result is read as JSON text. A missing "success" key throws and ends in
                    // the "Invalid Json Response!" toast.
                    JSONObject jobj = new JSONObject(result.toString());
                    boolean isSuccess = jobj.getBoolean("success");
                    if (isSuccess) {
                        // Rows are removed and edit mode ends only after the server confirms. When
                        // success is false, the list and edit mode stay as they were.
                        callAdapter.clearDeleteItems(History_List_Clone);
                        callAdapter.enableEditing(false);
                        invalidateOptionsMenu();
                    } else {
                        Toast.makeText(MyCallVetActivity.this, "Error Deleting History!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MyCallVetActivity.this, "Invalid Json Response!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
