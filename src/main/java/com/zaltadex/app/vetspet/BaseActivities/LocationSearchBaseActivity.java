/*
 * Gives location screens a shared Play services client for location and Places, plus a helper that
 * turns a place id into coordinates. A subclass calls setupLocationManager first. getLatLang then
 * queries by id and, when the lookup succeeds, stores the first result's coordinates in latitude
 * and longitude from an asynchronous callback, so they are valid only after that callback has run.
 * The connection callbacks here are empty, and subclasses can override them.
 */
package com.zaltadex.app.vetspet.BaseActivities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.zaltadex.app.vetspet.Activities.BaseActivity;

// this class for location search manager
public class LocationSearchBaseActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * Both fields stay 0.0 until a lookup succeeds; a failed or empty lookup leaves the previous
     * values.
     */
    protected double latitude;
    protected double longitude;
    protected GoogleApiClient mGoogleApiClient;

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * The null check builds the client only once per activity, but connect is called on every
     * invocation.
     */
    protected void setupLocationManager() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .addApi(Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .build();
        }
        mGoogleApiClient.connect();
    }

    protected void getLatLang(String id) {
        Places.GeoDataApi.getPlaceById(mGoogleApiClient, id).setResultCallback(new ResultCallback<PlaceBuffer>() {
            @Override
            public void onResult(PlaceBuffer places) {
                if (places.getStatus().isSuccess() && places.getCount() > 0) {
                    final Place myPlace = places.get(0);
                    LatLng queriedLocation = myPlace.getLatLng();
                    longitude = queriedLocation.longitude;
                    latitude = queriedLocation.latitude;
                }
                // The buffer is released in every outcome, after the coordinates have been copied
                // out of it.
                places.release();
            }
        });
    }
}
