/*
 * Shows one referral's details from the ReferralInfo passed under the "info" extra, filling the
 * text views of the detail layout and loading its picture with Glide. A collapsing app bar shows
 * the "title" extra and hides the picture when fully collapsed, then restores both as it expands.
 */
package com.zaltadex.app.vetspet.Activities;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.invision.links.R;

import com.bumptech.glide.Glide;
import com.miderex.healthcheck.bean.ReferralInfo;

public class NewReferralView extends AppCompatActivity {

    public String title;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView image;
    private TextView tvCompany , tvPhone ,tvFax, tvEmail , tvWeb , tvAddress ,tvAbout;
    private TextView tvNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards_detail);

        image = findViewById(R.id.iv_reward_center);
        appBarLayout = findViewById(R.id.rew_app_bar);
        collapsingToolbar = findViewById(R.id.rew_toolbar_layout);
        tvCompany = findViewById(R.id.tv_reward_company);
        tvPhone = findViewById(R.id.tv_reward_phone);
        tvFax = findViewById(R.id.tv_reward_fax);
        tvEmail = findViewById(R.id.tv_reward_email);
        tvWeb = findViewById(R.id.tv_reward_web);
        tvAddress = findViewById(R.id.tv_reward_address);
        tvAbout = findViewById(R.id.tv_about_reward_detail);


        // The cast assumes the caller put a ReferralInfo under "info"; every field read below
        // depends on it.
        ReferralInfo referralInfo = (ReferralInfo) getIntent().getSerializableExtra("info");

        Toolbar toolbar = findViewById(R.id.rew_toolbar);
        setSupportActionBar(toolbar);

        Bundle extras = getIntent().getExtras();
        extras.getString("title");
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Kept in a final copy so the offset listener below can use it.
        final String finalTitle = extras.getString("title");
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            // -1 means not read yet; the total range is cached on the first callback and not read
            // again afterwards.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the scroll range, so the
                // sum is 0 only when fully collapsed, e.g. range 400 with offset -400.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(finalTitle);
                    image.setVisibility(View.GONE);
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    image.setVisibility(View.VISIBLE);
                    isShow = false;
                }
            }
        });

        // Each view is set only for a non-empty value; an empty one leaves the layout's own text
        // in place.
        if (!referralInfo.getCompany_name().isEmpty()) {
            tvCompany.setText(referralInfo.getCompany_name());

        }

        if (!referralInfo.getPhone_no().isEmpty()){
            tvPhone.setText(referralInfo.getPhone_no());
        }

        if (!referralInfo.getFax().isEmpty()){
            tvFax.setText(referralInfo.getFax());
        }

        if (!referralInfo.getEmail().isEmpty()){
            tvEmail.setText(referralInfo.getEmail());
        }

        if (!referralInfo.getWeb_address().isEmpty()){
            tvWeb.setText(referralInfo.getWeb_address());
        }

        if (!referralInfo.getAddress().isEmpty()){
            tvAddress.setText(referralInfo.getAddress());
        }

        if (!referralInfo.getAbout().isEmpty()){
            tvAbout.setText(referralInfo.getAbout());
        }

        // A picture URL equal to a fixed directory URL with no file after it is treated as no
        // picture, and the empty_services drawable is loaded instead.
        if (!referralInfo.getProfile_pic().isEmpty() && !referralInfo.getProfile_pic().equals("http://clinic-portal.example/petappportal/app/webroot/img/referral/")) {
            Glide.with(this).load(referralInfo.getProfile_pic()).into(image);
        }
        else {
            Glide.with(this).load(R.drawable.empty_services).into(image);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow acts like Back, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }
}
