/*
 * Shows a six-page carousel in a ViewPager whose pages come from ScreenSlidePagerAdapter. onCreate
 * sets the layout and title, reads the caller's "name" extra and calls initView. initView gives
 * the adapter the page count and that extra. It then overlaps the pages with a negative margin and
 * adds a CarouselTransformer.
 */
package com.zaltadex.app.vetspet.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.invision.links.R;

import com.zaltadex.app.vetspet.util.CarouselTransformer;
import com.zaltadex.app.vetspet.util.ScreenSlidePagerAdapter;

public class PackagesActivity extends AppCompatActivity {
    String ComingFrom;
    Context context = this;
    ImageView Coupon_gift_card;
    int valueInPixels = 0;

    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    FrameLayout  fl_content;
    private static final int NUM_PAGES = 6;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);
        getSupportActionBar().setTitle("Packages");
        // Null when the starting intent has no "name" extra; the value goes to the adapter
        // unchanged.
        ComingFrom=getIntent().getStringExtra("name");
        // Must follow setContentView, because findViewById searches the layout set there.
        initView();
        getSupportActionBar().setElevation(0);
    }

    private void initView() {
        mPager = findViewById(R.id.vp_package);
        // getDimension returns pixels as a float and the cast truncates, for example 360.7 becomes
        // 360.
        valueInPixels = (int) getResources().getDimension(R.dimen.screen_width);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), NUM_PAGES, 1,ComingFrom);
        mPager.setAdapter(mPagerAdapter);
        // A negative margin as wide as the screen_width dimension makes each page overlap its
        // neighbours by that many pixels.
        mPager.setPageMargin(-valueInPixels);
        mPager.setOffscreenPageLimit(3);
        // true reverses the drawing order, so where pages overlap, earlier pages are drawn over
        // later ones.
        mPager.setPageTransformer(true, new CarouselTransformer());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
