package com.zaltadex.app.vetspet.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import app.invision.links.R;

import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Application;
import com.zaltadex.app.vetspet.Model.LostAndFound;
import com.zaltadex.app.vetspet.Model.MultiplePet;
import com.zaltadex.app.vetspet.listener.Editable;
import com.zaltadex.app.vetspet.util.ScreenSlidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One lost pet report from Application.lostAndFoundList ("position"): its photos and details. Its
 * owner can switch its photo pages to editing; another user can message the reporter.
 */
public class PetLostActivity extends BaseActivity {
    protected LostAndFound report;
    private final List<Editable> editableListeners = new ArrayList<>();
    private boolean editing;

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
        int position = getIntent().getIntExtra("position", 0);
        if (Application.lostAndFoundList != null && position < Application.lostAndFoundList.size()) {
            report = Application.lostAndFoundList.get(position);
        }
        setTitle(report != null && "LOST".equals(report.getPetStatus()) ? "Lost Pet" : "Found Pet");
        ArrayList<MultiplePet> images = new ArrayList<>();
        if (report != null) {
            for (int i = 0; i < report.getImagesCount().length; i++) {
                images.add(new MultiplePet(report.getImages(i), report.getImageId(i)));
            }
            ((TextView) findViewById(R.id.tv_report_details)).setText(details());
        }
        ViewPager pager = findViewById(R.id.vp_report_images);
        pager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager(), images, 5, images.size()));

        final String reporter = getIntent().getStringExtra("user_id");
        boolean own = getIntent().getBooleanExtra("myLostOrFound", false) || Constants.userID.equals(reporter);
        View edit = findViewById(editButton());
        edit.setVisibility(own ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editing = !editing;
                for (Editable listener : editableListeners) listener.clickable(editing);
            }
        });
        View message = findViewById(R.id.bt_message_reporter);
        message.setVisibility(own ? View.GONE : View.VISIBLE);
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PetLostActivity.this, MyChattingActivity.class);
                intent.putExtra("receiver_id", reporter);
                intent.putExtra("user_id", reporter);
                intent.putExtra("report_id", getReport_Id());
                startActivity(intent);
            }
        });
    }

    private String details() {
        StringBuilder text = new StringBuilder();
        if (report.getPetName() != null) text.append(report.getPetName()).append(", ").append(report.getPetAge()).append('\n');
        text.append(report.getSpecies()).append(" · ").append(report.getBreed()).append(" · ").append(report.getColor())
                .append(" · ").append(report.getWeight()).append(" · ").append(report.getSex()).append('\n');
        if (report.getPetAction() != null) text.append(report.getPetAction()).append('\n');
        return text.append(report.getDescription()).append('\n').append(report.getLocation()).toString();
    }

    /** The report's image ids, comma separated. */
    public String getMultpleImages() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; report != null && i < report.getImagesCount().length; i++) {
            if (i > 0) ids.append(',');
            ids.append(report.getImageId(i));
        }
        return ids.toString();
    }

    public String getReport_Id() {
        return getIntent().getStringExtra("report_id");
    }

    public void setEditableListener(Editable listener) {
        editableListeners.add(listener);
        listener.clickable(editing);
    }
}
