// Stand-in for Google Play services maps: a marker kept in memory by GoogleMap.
package com.google.android.gms.maps.model;

/**
 * Unlike the real Marker, immutable: it has no setters and no remove.
 */
public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        if (options.position == null) throw new IllegalArgumentException("a marker needs a position");
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
