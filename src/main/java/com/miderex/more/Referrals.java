/*
 * Shows a searchable list of service categories loaded from the server, and opens the map screen
 * for the one the user taps. onCreate builds the list inside the drawer frame, asks for call and
 * location permissions, and queues the getCategory call on the inherited serviceHelper when the
 * device is online. ResponseSuccess parses the JSON reply into Referral rows, appends them to
 * mItemsList and tells mAdapter to redraw. Text typed in the inline search field or in the
 * action-bar SearchView goes to the same adapter filter, and taps are resolved against the
 * adapter's filtered list.
 */
package com.miderex.more;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import app.invision.links.R;

import com.CrashReport.CustomUncaughtExceptionHandler;
import com.miderex.healthcheck.adapter.ReferralsAdapter;
import com.miderex.healthcheck.bean.Message;
import com.miderex.healthcheck.bean.Referral;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.miderex.healthcheck.util.Fonts;
import com.miderex.healthcheck.util.Utils;
import com.zaltadex.app.vetspet.Activities.NewMapActivity;
import com.zaltadex.app.vetspet.BaseActivities.DrawerBaseActivity;
import com.zaltadex.app.vetspet.util.Permissions;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Referrals extends DrawerBaseActivity {
    private Context mContext;
    private ListView mListview;
    private ArrayList<Referral> mItemsList;
    private HashMap<String, ArrayList<Message>> mMessages;
    private ReferralsAdapter mAdapter;
    private ImageView back;
    private EditText searchText;
    private static String URL_GET_CATEGORIES = Constants.BASE_URL
            + "get_category.php";
    FrameLayout fl_content;
    SearchView searchView;
    /**
     * Request code sent with the permission request; onRequestPermissionsResult switches on this
     * field's value, so its case 1 runs for every result while this stays 1.
     */
    int ALL_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the process-wide default handler, which any thread without its own handler uses;
        // installing it first means failures in the rest of onCreate already reach it.
        Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler(Referrals.this));

        mContext = this;
        fl_content = findViewById(R.id.fl_content_frame);
        // The screen's layout goes into the frame that DrawerBaseActivity's content provides, so
        // that frame must exist once super.onCreate returns, and the drawer stays around the list.
        getLayoutInflater().inflate(R.layout.activity_referrals, fl_content);

        // initView has to run before the request is queued, because ResponseSuccess appends to
        // mItemsList and notifies mAdapter, and both are created there.
        initView();
        CheckingPermissions();

        getSupportActionBar().setTitle("Services");

        // The reply arrives in ResponseSuccess under the "getCategory" method name.
        if (CommonMethod.isOnline(this))
            serviceHelper.enqueueCall(webService.getCategory(), "getCategory");
        else
            CommonMethod.showDialog(Referrals.this,
                    getResources().getString(R.string.internet_not_available));
    }

    private void initView() {
        searchText = findViewById(R.id.search_txt);
        searchText.addTextChangedListener(filterTextWatcher);
        searchText.setHintTextColor(getResources().getColor(R.color.orange));
        searchText.setTypeface(Fonts.getRegular(this));

        mListview = findViewById(R.id.listview);

        // ResponseSuccess only appends to this list and then calls notifyDataSetChanged; it never
        // hands the adapter a new list, so this reference must stay the one given to
        // ReferralsAdapter.
        mItemsList = new ArrayList<Referral>();
        mAdapter = new ReferralsAdapter(mContext, mItemsList);
        mListview.setAdapter(mAdapter);
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1,
                                    int position, long id) {
                // The map screen receives the row's id under "id" and its name under "Title".
                Intent intent = new Intent(Referrals.this, NewMapActivity.class);
                // The position indexes the rows shown, which either search input may have filtered.
                String itemId = mAdapter.getFilteredList().get(position).getId();
                String title = mAdapter.getFilteredList().get(position).getName();

                // While a search query is active, positions refer to the filtered list
                if (!(searchView.getQuery().toString().isEmpty())) {
                    itemId = mAdapter.getFilteredList().get(position).getId();
                    title = mAdapter.getFilteredList().get(position).getName();
                }

                intent.putExtra("id", itemId);
                intent.putExtra("Title", title);
                startActivity(intent);
                // Finishing removes the list from the back stack, so leaving the map screen does
                // not come back here.
                finish();
            }
        });
    }

    /**
     * Only onTextChanged acts: each change re-runs the adapter filter with the whole current text,
     * so typing "den" filters three times, for "d", "de" and "den".
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The watcher is attached in initView before mAdapter is assigned, so a change fired
            // in that gap finds it null and is skipped.
            if (mAdapter != null)
                mAdapter.getFilter().filter(s);
        }
    };


    /**
     * Asks for all three permissions in one system prompt when Permissions.haspermissions reports
     * false; the answer arrives in onRequestPermissionsResult. If the check passes, nothing is
     * requested.
     */
    public void CheckingPermissions() {
        String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        new Permissions(mContext);
        if (!Permissions.haspermissions(mContext, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, ALL_PERMISSIONS);

        }
    }

    /**
     * grantResults follows the PERMISSIONS order: 0 call, 1 coarse location, 2 fine location. When
     * all three are granted nothing happens. Otherwise, given at least three results, the screen
     * is finished and a toast is shown for each denial, but fine location is an else-if, so it
     * adds a toast only when coarse was granted. Example: all three denied gives two toasts, one
     * for the call and one for location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (ALL_PERMISSIONS) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                } else if (grantResults.length >= 3) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        Toast.makeText(this, "Permission denied to make a Call", Toast.LENGTH_SHORT).show();
                    }
                    if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        Toast.makeText(this, "Permission denied to access your Location", Toast.LENGTH_SHORT).show();

                    } else if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        Toast.makeText(this, "Permission denied to access your Location", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
        }
    }

    /**
     * searchView is assigned only here, once the menu exists; onItemClick reads its query, so the
     * menu must have been created before a row tap is handled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.referrals_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Submit runs the same filter as change, so pressing search repeats the last filter;
            // returning true marks the query as handled, so SearchView takes no default action.
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (mAdapter != null)
                    mAdapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (mAdapter != null)
                    mAdapter.getFilter().filter(newText);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Response handler for the loopj async client: onStart shows a non-cancelable progress dialog,
     * and onSuccess parses the reply the same way ResponseSuccess does. onFinish adds nothing, so
     * the dialog is closed only in onSuccess, on both its parsed and its JSON-error path, or in
     * onFailure.
     */
    private AsyncHttpResponseHandler mAsyncResponseHandler = new AsyncHttpResponseHandler() {
        ProgressDialog progressDialog = null;

        @Override
        public void onStart() {
            super.onStart();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Getting categories..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject jsonobject = new JSONObject(response);
                // get returns an Object, so this passes only when "status" holds exactly the
                // string "success"; a missing "status" key throws JSONException and lands in the
                // catch.
                if (jsonobject.get("status").equals("success")) {
                    JSONArray jsonArray = jsonobject.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Referral referrals = new Referral(jsonArray.getJSONObject(i));
                            mItemsList.add(referrals);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else
                        CommonMethod.showDialog(mContext, "No record found");
                } else
                    CommonMethod.showDialog(mContext, "No record found");

                progressDialog.dismiss();
            } catch (JSONException e) {
                progressDialog.dismiss();
                CommonMethod.showDialog(mContext, "");
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(Throwable error, String content) {
            progressDialog.dismiss();
            CommonMethod.showDialog(mContext, "ERROR",
                    "Unable to get response from server");
            super.onFailure(error, content);
        }
    };

    @Override
    public void ResponseSuccess(Object result, String method) {
        super.ResponseSuccess(result, method);
        // Base handling always runs first; replies for any other method name stop here.
        if (!method.equals("getCategory")) return;
        JSONObject jsonobject = null;
        try {
            // The reply must have "status" equal to "success" and a non-empty "data" array of
            // objects, each turned into one Referral. Rows are appended and never cleared, so each
            // successful reply adds to the rows already listed.
            jsonobject = new JSONObject(result.toString());
            if (jsonobject.get("status").equals("success")) {
                JSONArray jsonArray = jsonobject.getJSONArray("data");
                // An empty "data" array, like a non-success status, shows "No record found" and
                // leaves the list as it was.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Referral referrals = new Referral(jsonArray.getJSONObject(i));
                        mItemsList.add(referrals);
                    }
                    mAdapter.notifyDataSetChanged();
                } else
                    CommonMethod.showDialog(mContext, "No record found");
            } else
                CommonMethod.showDialog(mContext, "No record found");

        } catch (JSONException e) {
            e.printStackTrace();
            CommonMethod.showDialog(mContext, "ERROR", "Unable to get response from server");
        }
    }
}
