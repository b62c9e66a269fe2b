package com.miderex.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host part (robolectric.properties): Robolectric's activity task manager takes
 * Activity.startActivityIfNeeded and starts nothing. As on a device, the activity is started unless
 * the caller is itself the activity asked for (it is on top), and the start is recorded like any
 * other.
 */
@Implements(Activity.class)
public class ShadowStartIfNeededActivity extends ShadowActivity {
    @Implementation
    protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        if (intent.getComponent() != null && intent.getComponent().equals(realActivity.getComponentName())) {
            return false;
        }
        realActivity.startActivityForResult(intent, requestCode, options);
        return true;
    }
}
