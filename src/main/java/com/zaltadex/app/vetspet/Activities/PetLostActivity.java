/*
 * Takes the report at "position" from the shared Application.lostAndFoundList and shows it. It
 * copies the report's image URLs and ids into images for a pager, and details() builds the text
 * block. The edit button flips editing and pushes the new state to every Editable registered
 * through setEditableListener. An update reply replaces the report both here and in the shared
 * list. PetFoundActivity reuses the whole screen by overriding layout() and editButton().
 */
package com.zaltadex.app.vetspet.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.invision.links.R;

import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Application;
import com.zaltadex.app.vetspet.Model.LostAndFound;
import com.zaltadex.app.vetspet.Model.MultiplePet;
import com.zaltadex.app.vetspet.listener.Editable;
import com.zaltadex.app.vetspet.util.ScreenSlidePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One lost pet report from Application.lostAndFoundList ("position"): its photos and details. Its
 * owner can switch to editing: the description is saved with update_report.php, and a tap on a
 * photo opens PetImagesActivity, after which the photos are read again (get_report_images.php).
 * Another user can message the reporter.
 */
public class PetLostActivity extends BaseActivity {
    /**
     * Stays null when the shared list is missing or position is past its end; then no details or
     * images are shown and the title reads "Found Pet".
     */
    protected LostAndFound report;
    /**
     * Registered through setEditableListener; each one is told the editing state on every toggle.
     */
    private final List<Editable> editableListeners = new ArrayList<>();
    /**
     * The images the pager shows; cleared and refilled by a "getReportImage" reply.
     */
    private final ArrayList<MultiplePet> images = new ArrayList<>();
    /**
     * Starts false and flips on each tap of the edit button.
     */
    private boolean editing;
    /**
     * Index into Application.lostAndFoundList, used again to write the updated report back.
     */
    private int position;
    private ViewPager pager;
    private EditText detail;
    private View save;

    /**
     * Subclasses override this and editButton() to reuse the screen with another layout.
     */
    protected int layout() {
        return R.layout.activity_pet_lost;
    }

    protected int editButton() {
        return R.id.iv_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        position = getIntent().getIntExtra("position", 0);
        if (Application.lostAndFoundList != null && position < Application.lostAndFoundList.size()) {
            report = Application.lostAndFoundList.get(position);
        }
        // Only a status of exactly "LOST" gives the "Lost Pet" title.
        setTitle(report != null && "LOST".equals(report.getPetStatus()) ? "Lost Pet" : "Found Pet");
        if (report != null) {
            // Image i is paired with id i for as many entries as getImagesCount() returns.
            for (int i = 0; i < report.getImagesCount().length; i++) {
                images.add(new MultiplePet(report.getImages(i), report.getImageId(i)));
            }
            ((TextView) findViewById(R.id.tv_report_details)).setText(details());
        }
        pager = findViewById(R.id.vp_report_images);
        showImages();

        detail = findViewById(R.id.et_report_detail);
        save = findViewById(R.id.bt_save_report);
        final String reporter = getIntent().getStringExtra("user_id");
        // equals is called on Constants.userID, so a missing "user_id" extra simply counts as not
        // own.
        boolean own = getIntent().getBooleanExtra("myLostOrFound", false) || Constants.userID.equals(reporter);
        View edit = findViewById(editButton());
        // The edit button shows only to the owner, and the message button below does the opposite.
        edit.setVisibility(own ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editing = !editing;
                for (Editable listener : editableListeners) listener.clickable(editing);
                detail.setVisibility(editing ? View.VISIBLE : View.GONE);
                save.setVisibility(editing ? View.VISIBLE : View.GONE);
                // Each time editing starts, the box is reset to the stored description, and
                // unsaved text is lost.
                if (editing && report != null) detail.setText(report.getDescription());
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> fields = new HashMap<>();
                // The report id comes from the intent extra, not from report.
                fields.put("report_id", getReport_Id());
                fields.put("detail", detail.getText().toString().trim());
                serviceHelper.enqueueCall(webService.updateReport(fields), "updateReport");
            }
        });
        View message = findViewById(R.id.bt_message_reporter);
        message.setVisibility(own ? View.GONE : View.VISIBLE);
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PetLostActivity.this, MyChattingActivity.class);
                intent.putExtra("receiver_id", reporter);
                // The reporter's id goes out as both "receiver_id" and "user_id".
                intent.putExtra("user_id", reporter);
                intent.putExtra("report_id", getReport_Id());
                startActivity(intent);
            }
        });
    }

    private void showImages() {
        // The adapter is null only on the first call, which builds it on the images list; later
        // calls refresh the existing one.
        ScreenSlidePagerAdapter pages = (ScreenSlidePagerAdapter) pager.getAdapter();
        if (pages == null) {
            pager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager(), images, 5, images.size()));
        } else {
            // The new list and page count are handed over before notifyDataSetChanged, so the
            // pager redraws with both.
            pages.RefreshList(images);
            pages.notifyPageCountChange(images.size());
            pages.notifyDataSetChanged();
        }
    }

    private String details() {
        StringBuilder text = new StringBuilder();
        // The name line appears only when a name is set, for example "Rex, 3".
        if (report.getPetName() != null) text.append(report.getPetName()).append(", ").append(report.getPetAge()).append('\n');
        text.append(report.getSpecies()).append(" · ").append(report.getBreed()).append(" · ").append(report.getColor())
                .append(" · ").append(report.getWeight()).append(" · ").append(report.getSex()).append('\n');
        if (report.getPetAction() != null) text.append(report.getPetAction()).append('\n');
        return text.append(report.getDescription()).append('\n').append(report.getLocation()).toString();
    }

    /** The report's image ids, comma separated. */
    public String getMultpleImages() {
        // Joins ids in pager order: ids 4 and 7 give "4,7", and no images give "".
        StringBuilder ids = new StringBuilder();
        for (MultiplePet image : images) {
            if (ids.length() > 0) ids.append(',');
            ids.append(image.getImageId());
        }
        return ids.toString();
    }

    public String getReport_Id() {
        return getIntent().getStringExtra("report_id");
    }

    public void setEditableListener(Editable listener) {
        editableListeners.add(listener);
        // A listener added after editing was switched on gets the current state at once.
        listener.clickable(editing);
    }

    /** Back from PetImagesActivity with the photos changed: read them again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK triggers a reload, whatever the request code.
        if (resultCode == RESULT_OK) {
            serviceHelper.enqueueCall(webService.getReportImage(getReport_Id()), "getReportImage");
        }
    }

    @Override
    public void ResponseSuccess(Object result, String tag) {
        super.ResponseSuccess(result, tag);
        if (result == null) return;
        try {
            JSONObject reply = new JSONObject(result.toString());
            if (!"success".equals(reply.optString("status"))) {
                CommonMethod.toast(this, reply.optString("message"));
            } else if ("updateReport".equals(tag)) {
                // The reply's data replaces the report, and it is written back to the shared list
                // so anything that reads that list sees the new description.
                report = new LostAndFound(reply.getJSONObject("data"));
                if (Application.lostAndFoundList != null && position < Application.lostAndFoundList.size()) {
                    Application.lostAndFoundList.set(position, report);
                }
                ((TextView) findViewById(R.id.tv_report_details)).setText(details());
                CommonMethod.toast(this, reply.getString("message"));
            } else if ("getReportImage".equals(tag)) {
                JSONArray data = reply.getJSONArray("data");
                images.clear();
                for (int i = 0; i < data.length(); i++) {
                    images.add(new MultiplePet(data.getJSONObject(i).getString("image"), data.getJSONObject(i).getInt("id")));
                }
                showImages();
            }
        } catch (JSONException e) {
            CommonMethod.showLog("PetLost", "bad reply: " + e);
        }
    }
}
