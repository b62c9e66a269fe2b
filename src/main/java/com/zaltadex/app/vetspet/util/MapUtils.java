/*
 * Measures the distance between two map coordinates on a spherical earth of radius 6371 km.
 */
package com.zaltadex.app.vetspet.util;

import com.google.android.gms.maps.model.LatLng;

/**
 * Map distance helper.
 */
public class MapUtils {
    private static final double EARTH_RADIUS_KM = 6371;

    /** Great-circle (haversine) distance between two points, in whole kilometres. */
    public static int CalculationByDistance(LatLng start, LatLng end) {
        double dLat = Math.toRadians(end.latitude - start.latitude);
        double dLng = Math.toRadians(end.longitude - start.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(start.latitude)) * Math.cos(Math.toRadians(end.latitude))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // c is the central angle in radians. Rounding to whole kilometres means points less than
        // 0.5 km apart give 0.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (int) Math.round(EARTH_RADIUS_KM * c);
    }
}
