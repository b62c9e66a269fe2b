/*
 * Shows a promotional screen. ButterKnife binds three views, Glide plays an animated drawable into
 * one of them over a placeholder, and tapping the learn-more text opens a web page in an external
 * viewer. The code text is also bound to onClick, but its case does nothing.
 */
package com.zaltadex.app.vetspet.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.invision.links.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class HourGlassActivity extends AppCompatActivity {

    @BindView(R.id.tvCode)
    TextView tvCode;
    @BindView(R.id.ivGif)
    ImageView ivGif;
    @BindView(R.id.tvLearMore)
    TextView tvLearMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hour_glass);
        ButterKnife.bind(this);
        setGif();
    }

    private void redirect() {
        // An ACTION_VIEW intent with a web address lets the system choose a browser; startActivity
        // throws ActivityNotFoundException if no app can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.hourglasscosmetics.com/pages/about-hourglass?utm_source=bestfriendsanimalsociety&utm_medium=referral&utm_campaign=best-friends&utm_content=app"));
        startActivity(intent);
    }

    @OnClick({R.id.tvCode, R.id.tvLearMore})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCode:
                break;
            case R.id.tvLearMore:
                redirect();
                break;
        }
    }

    private void setGif() {
        Glide.with(this)
                .load(R.drawable.hourglassanim)
                .placeholder(R.drawable.pet_damo_image)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivGif);
    }
}
