/*
 * Replaces Geocoder's name and coordinate lookups in Robolectric tests with searches over a fixed,
 * public list of three places, and reports a geocoder as present.
 */
package com.zaltadex.app.vetspet;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for the device's geocoding service behind android.location.Geocoder (Robolectric's
 * own shadow does not answer the blocking getFromLocationName on SDK 35): a name finds the known
 * places whose address contains it; a point finds the known places nearest first.
 */
@Implements(Geocoder.class)
public class PlacesShadow {
    /**
     * The order of this list decides the order of name-lookup results, so the second "springfield"
     * match is the station.
     */
    public static final List<Address> PLACES = new ArrayList<>();

    static {
        PLACES.add(place("Springfield Zoo, Springfield", 40.7210, -74.0010));
        PLACES.add(place("Springfield Station, Springfield", 40.7500, -73.9900));
        PLACES.add(place("Shelbyville Park, Shelbyville", 41.0000, -74.5000));
    }

    public static Address place(String line, double lat, double lng) {
        Address a = new Address(Locale.US);
        a.setAddressLine(0, line);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int max, double lowerLeftLat, double lowerLeftLng,
                                                double upperRightLat, double upperRightLng) {
        List<Address> found = new ArrayList<>();
        for (Address a : PLACES) {
            // The match is a case-insensitive substring test capped at max results; for example,
            // "springfield" returns the zoo and then the station.
            if (found.size() < max && a.getAddressLine(0).toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))) found.add(a);
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) {
        List<Address> found = new ArrayList<>(PLACES);
        // Distance is the plain Euclidean distance in degrees between the points, not the distance
        // along the earth's surface.
        found.sort(Comparator.comparingDouble(a -> Math.hypot(a.getLatitude() - lat, a.getLongitude() - lng)));
        // subList is copied into a new list, and a max above three returns all three places.
        return new ArrayList<>(found.subList(0, Math.min(max, found.size())));
    }

    @Implementation
    protected static boolean isPresent() {
        // Returning true tells callers that a geocoder is available, so they go ahead with
        // lookups.
        return true;
    }
}
