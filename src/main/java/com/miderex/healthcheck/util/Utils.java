/*
 * Masks the size bits of screenLayout and compares them with LARGE, so small and normal screens
 * give false.
 */
package com.miderex.healthcheck.util;

import android.content.Context;
import android.content.res.Configuration;

public class Utils {
    /** True on large and extra-large screens. */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
