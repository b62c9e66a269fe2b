// Stand-in for Google Play services places: a place found by its "lat,lng" id.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    private final LatLng latLng;
    private final CharSequence name;

    Place(LatLng latLng, CharSequence name) {
        this.latLng = latLng;
        this.name = name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public CharSequence getName() {
        return name;
    }
}
