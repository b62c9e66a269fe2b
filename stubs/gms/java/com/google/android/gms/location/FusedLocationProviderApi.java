// Stand-in for Google Play services location: fused updates come from LocationManager's providers (GPS only at high accuracy).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {
    FusedLocationProviderApi() {
    }

    /** Listens on the device's providers on the main looper; stops after the request's number of updates. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        final LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        final int wanted = request.numUpdates;
        android.location.LocationListener bridge = new android.location.LocationListener() {
            private int delivered;

            @Override
            public void onLocationChanged(Location location) {
                if (delivered >= wanted) return;
                if (++delivered >= wanted) manager.removeUpdates(this);
                listener.onLocationChanged(location);
            }
        };
        for (String provider : manager.getAllProviders()) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
            if (LocationManager.GPS_PROVIDER.equals(provider) && request.priority != LocationRequest.PRIORITY_HIGH_ACCURACY) continue;
            manager.requestLocationUpdates(provider, request.fastestInterval, request.smallestDisplacement, bridge, Looper.getMainLooper());
        }
    }
}
