/*
 * Lists lost and found reports, loaded either near the current location or by user id. Both loads
 * use the tag "getLostFound", and myReports, set just before each request, tells the adapter which
 * mode it is in. Each reply is parsed into a fresh list, stored in Application.lostAndFoundList
 * and given to a new adapter. The empty-text view shows when the list has no entries.
 */
package com.zaltadex.app.vetspet.Activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.invision.links.R;

import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Adapters.LostAndFoundAdapter;
import com.zaltadex.app.vetspet.Application;
import com.zaltadex.app.vetspet.Model.LostAndFound;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lost and found reports: those near the user's location, or the user's own, with a way to report
 * a lost or a found pet. The shown list is Application.lostAndFoundList, which the report screens read.
 */
public class ReportLostAndFoundActivity extends BaseActivity {
    /** How far from the user reports are looked for, in kilometres. */
    static final String DISTANCE_KM = "50";
    private RecyclerView list;
    private TextView empty;
    /**
     * Set just before each request and read when the reply arrives, so the latest button pressed
     * decides the adapter's mode.
     */
    private boolean myReports;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_lost_found);
        setTitle("Lost & Found");
        list = findViewById(R.id.rv_lost_found);
        list.setLayoutManager(new LinearLayoutManager(this));
        empty = findViewById(R.id.tv_empty);
        findViewById(R.id.bt_near_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNearMe();
            }
        });
        findViewById(R.id.bt_my_reports).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myReports = true;
                // Loads the reports tied to Constants.userID instead of those near the current
                // location.
                serviceHelper.enqueueCall(webService.getLostFoundPost(Constants.userID), "getLostFound");
            }
        });
        findViewById(R.id.bt_report_found).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ReportLostAndFoundActivity.this, SelectRadiusActivity.class)
                        .putExtra("NewPetProfileActivity", "Found"));
            }
        });
        findViewById(R.id.bt_report_lost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ReportLostAndFoundActivity.this, OldPetLicensingActivity.class)
                        .putExtra("PetLicensing", "lostAPet"));
            }
        });
        loadNearMe();
    }

    private void loadNearMe() {
        myReports = false;
        // With no location yet, only a toast is shown and no request is sent; the user has to tap
        // "near me" again.
        Location location = CommonMethod.getLocation(this);
        if (location == null) {
            CommonMethod.toast(this, "Fetching location..");
            return;
        }
        serviceHelper.enqueueCall(webService.getLostFound("", location.getLatitude(), location.getLongitude(), DISTANCE_KM), "getLostFound");
    }

    @Override
    public void ResponseSuccess(Object result, String tag) {
        super.ResponseSuccess(result, tag);
        // Replies with other tags, and null replies, leave the list as it was.
        if (!"getLostFound".equals(tag) || result == null) return;
        ArrayList<LostAndFound> reports = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result.toString());
            // On a parse error, the entries parsed before it are still shown: with 5 entries and a
            // bad 4th, 3 appear.
            for (int i = 0; i < array.length(); i++) reports.add(new LostAndFound(array.getJSONObject(i)));
        } catch (JSONException e) {
            CommonMethod.showLog("LostAndFound", "bad reply: " + e);
        }
        // A new list object replaces the shared one on every reply, and the report screens look up
        // reports by position in it.
        Application.lostAndFoundList = reports;
        list.setAdapter(new LostAndFoundAdapter(reports, this, myReports));
        // The empty-text view is shown for zero reports, including when parsing failed on the
        // first entry.
        empty.setVisibility(reports.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
