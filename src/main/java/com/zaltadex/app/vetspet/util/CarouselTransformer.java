package com.zaltadex.app.vetspet.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Carousel look for pagers: the centred page is full size, the pages beside it are shrunk to 85%
 * and slightly faded.
 */
public class CarouselTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.7f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - offset);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (1f - MIN_ALPHA) * (1f - offset));
    }
}
