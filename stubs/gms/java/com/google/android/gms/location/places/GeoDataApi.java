// Stand-in for Google Play services places: predictions and places come from android.location.Geocoder, off the main thread.
package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GeoDataApi {
    private static final int SUCCESS = 0;
    private static final int NETWORK_ERROR = 7;
    private static final int ERROR = 13;
    private static final int MAX_PREDICTIONS = 5;

    GeoDataApi() {
    }

    /** Geocodes the query (inside bounds when given); each match's place id is its "lat,lng". */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            GoogleApiClient client, final String query, final LatLngBounds bounds,
            AutocompleteFilter filter) {
        final Context context = client.getContext();
        // The filter argument is never read here, unlike Play services, where an
        // AutocompleteFilter narrows which predictions come back.
        return new PendingResult<>(() -> {
            List<Address> found;
            try {
                Geocoder geocoder = new Geocoder(context);
                found = bounds == null
                        ? geocoder.getFromLocationName(query, MAX_PREDICTIONS)
                        : geocoder.getFromLocationName(query, MAX_PREDICTIONS,
                                bounds.southwest.latitude, bounds.southwest.longitude,
                                bounds.northeast.latitude, bounds.northeast.longitude);
            } catch (IOException e) {
                return new AutocompletePredictionBuffer(new Status(NETWORK_ERROR), Collections.emptyList());
            }
            List<AutocompletePrediction> predictions = new ArrayList<>();
            if (found != null) {
                for (Address address : found) {
                    if (!address.hasLatitude() || !address.hasLongitude()) continue;
                    // Place ids here are the match's coordinates as "lat,lng", not the opaque ids
                    // Play services hands out, so getPlaceById below parses them back instead of
                    // looking them up.
                    predictions.add(new AutocompletePrediction(describe(address),
                            address.getLatitude() + "," + address.getLongitude(), query));
                }
            }
            return new AutocompletePredictionBuffer(new Status(SUCCESS), predictions);
        }, failed -> new AutocompletePredictionBuffer(failed, Collections.emptyList()));
    }

    /** Decodes each "lat,lng" id; the name is the reverse-geocoded address' first part, else the id. */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String... placeIds) {
        final Context context = client.getContext();
        return new PendingResult<>(() -> {
            List<Place> places = new ArrayList<>();
            for (String id : placeIds) {
                LatLng latLng = decode(id);
                if (latLng == null) continue;
                String name = id;
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(latLng.latitude, latLng.longitude, 1);
                    if (found != null && !found.isEmpty()) {
                        String text = describe(found.get(0));
                        int comma = text.indexOf(", ");
                        name = comma < 0 ? text : text.substring(0, comma);
                    }
                } catch (IOException e) {
                    // The coordinates are known anyway; the id stays the name.
                }
                places.add(new Place(latLng, name));
            }
            return new PlaceBuffer(new Status(places.isEmpty() ? ERROR : SUCCESS), places);
        }, failed -> new PlaceBuffer(failed, Collections.emptyList()));
    }

    private static LatLng decode(String id) {
        if (id == null) return null;
        String[] parts = id.split(",");
        if (parts.length != 2) return null;
        try {
            return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The address lines joined by ", ", else its feature, locality, admin area and country. */
    private static String describe(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            append(text, address.getAddressLine(i));
        }
        if (text.length() == 0) {
            append(text, address.getFeatureName());
            append(text, address.getLocality());
            append(text, address.getAdminArea());
            append(text, address.getCountryName());
        }
        if (text.length() == 0) text.append(address.getLatitude()).append(", ").append(address.getLongitude());
        return text.toString();
    }

    private static void append(StringBuilder text, String part) {
        if (part == null || part.trim().isEmpty()) return;
        if (text.length() > 0) text.append(", ");
        text.append(part.trim());
    }
}
