// Stand-in for Google Play services maps: receives the map once its placeholder view exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
