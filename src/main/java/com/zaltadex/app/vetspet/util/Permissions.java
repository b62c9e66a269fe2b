package com.zaltadex.app.vetspet.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission check used before asking for the screen's permissions.
 */
public class Permissions {

    /** Callers create one before the check; the check itself is static and needs no state. */
    public Permissions(Context context) {
    }

    /** True when every given permission is already granted. */
    public static boolean haspermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
