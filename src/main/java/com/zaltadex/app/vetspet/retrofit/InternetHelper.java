package com.zaltadex.app.vetspet.retrofit;

import android.content.Context;

import app.invision.links.R;

import com.miderex.healthcheck.data.CommonMethod;

public class InternetHelper {
    /** True when online; otherwise tells the user and returns false, so no call is made. */
    public static boolean CheckInternetConectivityandShowToast(Context context) {
        if (CommonMethod.isOnline(context)) return true;
        CommonMethod.toast(context, context.getString(R.string.internet_not_available));
        return false;
    }
}
