/*
 * On each broadcast it asks LocationManager whether the GPS and network providers are enabled. It
 * logs both flags and whether at least one is on, and changes no state.
 */
package com.zaltadex.app.vetspet.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.miderex.healthcheck.data.CommonMethod;

/**
 * Listens for "android.location.PROVIDERS_CHANGED" and logs whether location is now available.
 */
public class LocationReceiver extends BroadcastReceiver {

    public LocationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service the receiver returns without logging anything.
        if (manager == null) {
            return;
        }
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        CommonMethod.showLog("LocationReceiver", "gps " + gps + ", network " + network
                + (gps || network ? ": location enabled" : ": location disabled"));
    }
}
