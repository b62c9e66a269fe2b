// Stand-in for Google Play services maps: keeps markers, circles and the camera in memory; no renderer.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * With no renderer there is nothing to touch, so a user's taps are made by calling clickMap(LatLng),
 * clickMarker(Marker) and clickInfoWindow(Marker). Camera moves land at once; the camera-change
 * listener hears of each on the main looper.
 */
public class GoogleMap {
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final double TILE_SIZE = 256.0;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        /** Returning true consumes the click; false lets the map centre on the marker and open its info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private final View view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<CircleOptions> circles = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private Marker infoWindowMarker;
    private View infoWindow;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** The markers now on the map, as a user sees them (the stand-in's way to find one to tap). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    /** Removes every marker and circle (and the open info window). */
    public void clear() {
        markers.clear();
        circles.clear();
        infoWindowMarker = null;
        infoWindow = null;
    }

    public void moveCamera(CameraUpdate update) {
        apply(update);
    }

    /** The stand-in does not animate: the camera lands at once. */
    public void animateCamera(CameraUpdate update) {
        apply(update);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    /** The visible bounds from the camera and the placeholder view's size, in Web Mercator (256 px tiles, 2^zoom scale). */
    public Projection getProjection() {
        double scale = TILE_SIZE * Math.pow(2, zoom);
        double centreY = mercatorY(target.latitude) * scale;
        double halfHeight = height() / 2.0;
        double north = latitudeAt((centreY - halfHeight) / scale);
        double south = latitudeAt((centreY + halfHeight) / scale);
        double halfLngSpan = width() / 2.0 / scale * 360.0;
        double west = halfLngSpan >= 180.0 ? -180.0 : target.longitude - halfLngSpan;
        double east = halfLngSpan >= 180.0 ? 180.0 : target.longitude + halfLngSpan;
        LatLngBounds bounds = new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        return new Projection(new VisibleRegion(bounds));
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** Stand-in for a user's tap on the map at point. */
    public void clickMap(LatLng point) {
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    /** Stand-in for a user's tap on a marker: the listener first, then (unless consumed) centre on it and open its info window. */
    public void clickMarker(Marker marker) {
        requireShown(marker);
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
        apply(new CameraUpdate(marker.getPosition(), zoom, null, 0));
        infoWindowMarker = marker;
        infoWindow = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (infoWindow == null && infoWindowAdapter != null) infoWindow = infoWindowAdapter.getInfoContents(marker);
    }

    /** Stand-in for a user's tap on a marker's info window. */
    public void clickInfoWindow(Marker marker) {
        requireShown(marker);
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }

    private void requireShown(Marker marker) {
        if (!markers.contains(marker)) throw new IllegalArgumentException("the marker is not on this map");
    }

    private void apply(CameraUpdate update) {
        if (update.bounds != null) {
            fit(update.bounds, update.padding);
        } else {
            target = update.target;
            zoom = clampZoom(update.zoom);
        }
        final CameraPosition position = getCameraPosition();
        mainHandler.post(() -> {
            if (cameraChangeListener != null) cameraChangeListener.onCameraChange(position);
        });
    }

    /** The largest zoom at which the bounds fit the view less padding, centred on the bounds. */
    private void fit(LatLngBounds bounds, int padding) {
        double x1 = mercatorX(bounds.southwest.longitude);
        double x2 = mercatorX(bounds.northeast.longitude);
        if (x2 < x1) x2 += 1.0; // crosses the antimeridian
        double y1 = mercatorY(bounds.northeast.latitude);
        double y2 = mercatorY(bounds.southwest.latitude);
        double availableWidth = Math.max(1, width() - 2 * padding);
        double availableHeight = Math.max(1, height() - 2 * padding);
        double fitted = MAX_ZOOM;
        if (x2 > x1) fitted = Math.min(fitted, log2(availableWidth / ((x2 - x1) * TILE_SIZE)));
        if (y2 > y1) fitted = Math.min(fitted, log2(availableHeight / ((y2 - y1) * TILE_SIZE)));
        target = new LatLng(latitudeAt((y1 + y2) / 2), (x1 + x2) / 2 * 360.0 - 180.0);
        zoom = clampZoom((float) fitted);
    }

    private int width() {
        if (view.getWidth() > 0) return view.getWidth();
        return view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        if (view.getHeight() > 0) return view.getHeight();
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    /** World x in [0, 1] for a longitude. */
    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** World y in [0, 1] (north at 0) for a latitude. */
    private static double mercatorY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeAt(double worldY) {
        double y = Math.max(0.0, Math.min(1.0, worldY));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
