package com.zaltadex.app.vetspet.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.HashMap;

/**
 * A ViewPager that only moves by code (setCurrentItem), never by swiping. It also holds the
 * values each page of the pet profile form stores, so the last page can send them all.
 */
public class NonSwipeableViewPager extends ViewPager {
    private final HashMap<String, String> fields = new HashMap<>();

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /** The stored values outlive the screen's re-creation (after a rotation, say) with its page. */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("pager", super.onSaveInstanceState());
        state.putSerializable("fields", fields);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(getClass().getClassLoader());
        fields.putAll((HashMap<String, String>) bundle.getSerializable("fields"));
        super.onRestoreInstanceState(bundle.getParcelable("pager"));
    }

    /** Stores a form value under key, replacing an earlier one. */
    public void AddField(String key, String value) {
        fields.put(key, value);
    }

    /** The value stored under key, "" when none was stored. */
    public String getData(String key) {
        String value = fields.get(key);
        return value == null ? "" : value;
    }
}
