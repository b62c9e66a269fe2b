/*
 * Fills a detail screen from a ReferralInfo passed as the "info" extra, with the heading taken
 * from the "title" extra. Each text field is set only when its value is non-empty, so otherwise
 * the layout's own text stays, and the two extra pictures are hidden when they have no image.
 */
package com.miderex.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.invision.links.R;

import com.CrashReport.CustomUncaughtExceptionHandler;
import com.miderex.healthcheck.bean.ReferralInfo;
import com.miderex.healthcheck.data.CommonMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the details of a referral passed in the intent.
 */
public class ReferralView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the crash handler as the default for every thread of the process, not only this
        // screen, each time the activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler(this));
        setContentView(R.layout.activity_referral_view);

        back = findViewById(R.id.back);
        image = findViewById(R.id.imageView1);

        ivPic1 = findViewById(R.id.imageView2);
        ivPic2 = findViewById(R.id.imageView3);


        tvTitle = findViewById(com.onesignal.R.id.title);
        tvCompany = findViewById(R.id.tv_company_name_value);
        tvPhone = findViewById(R.id.tv_phone_value);
        tvFax = findViewById(R.id.tv_fax_value);
        tvEmail = findViewById(R.id.tv_email_value);
        tvWeb = findViewById(R.id.tv_web_value);
        tvAddress = findViewById(R.id.tv_address_value);
        tvAbout = findViewById(R.id.tv_about_value);
        tvNew = findViewById(R.id.tv_whats_new_value);


        // The extra has to be present, and every getter used below has to return a non-null
        // string, since each result is checked with isEmpty.
        ReferralInfo info = (ReferralInfo) getIntent().getSerializableExtra("info");
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
        if (!info.getCompany_name().isEmpty()) {
            tvCompany.setText(info.getCompany_name());
        }
        if (!info.getPhone_no().isEmpty()) {
            tvPhone.setText(info.getPhone_no());
        }
        if (!info.getFax().isEmpty()) {
            tvFax.setText(info.getFax());
        }
        if (!info.getEmail().isEmpty()) {
            tvEmail.setText(info.getEmail());
        }
        if (!info.getWeb_address().isEmpty()) {
            tvWeb.setText(info.getWeb_address());
        }
        if (!info.getAddress().isEmpty()) {
            tvAddress.setText(info.getAddress());
        }
        if (!info.getAbout().isEmpty()) {
            tvAbout.setText(info.getAbout());
        }
        if (!info.getNew().isEmpty()) {
            tvNew.setText(info.getNew());
        }

        // An image is loaded only when its URL is non-empty and differs from the default referral
        // URL resource; the profile view stays visible either way, while the two extra pictures
        // are hidden with GONE so they take no space.
        if (!info.getProfile_pic().isEmpty() && !info.getProfile_pic().equals(getResources().getString(R.string.default_referral_url))) {

            ImageLoader.getInstance().displayImage(info.getProfile_pic(), image, CommonMethod.getUserAvaterImageOpt());
        }

        if (!info.getPic_one().isEmpty() && !info.getPic_one().equals(getResources().getString(R.string.default_referral_url))) {

            ImageLoader.getInstance().displayImage(info.getPic_one(), ivPic1, CommonMethod.getUserAvaterImageOpt());
        } else {
            ivPic1.setVisibility(View.GONE);
        }


        if (!info.getPic_second().isEmpty() && !info.getPic_second().equals(getResources().getString(R.string.default_referral_url))) {

            ImageLoader.getInstance().displayImage(info.getPic_second(), ivPic2, CommonMethod.getUserAvaterImageOpt());
        } else {
            ivPic2.setVisibility(View.GONE);
        }


        // The on-screen back button behaves like the system back key.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Views are looked up once in onCreate and kept for the life of the screen.
     */
    private ImageView back, image, ivPic1, ivPic2;
    private TextView tvTitle, tvCompany, tvPhone, tvFax, tvEmail, tvWeb, tvAddress, tvAbout, tvNew;
}
