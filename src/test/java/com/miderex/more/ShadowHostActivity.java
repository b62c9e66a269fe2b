package com.miderex.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host part (robolectric.properties), two members that Robolectric's activity leaves undone:
 * startActivityIfNeeded goes to an activity task manager that starts nothing, and getCurrentFocus
 * answers only what a test set. As on a device, the activity asked for is started unless the caller
 * is that activity (it is on top), recorded like any other start; the focus is the window's.
 */
@Implements(Activity.class)
public class ShadowHostActivity extends ShadowActivity {
    @Implementation
    protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        if (intent.getComponent() != null && intent.getComponent().equals(realActivity.getComponentName())) {
            return false;
        }
        realActivity.startActivityForResult(intent, requestCode, options);
        return true;
    }

    @Implementation
    @Override
    protected View getCurrentFocus() {
        return realActivity.getWindow().getDecorView().findFocus();
    }
}
