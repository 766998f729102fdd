/*
 * Stand-in for com.google.android.gms.maps.GoogleMap.
 * Part of the stand-in for Google Maps (com.google.android.gms.maps): the real map needs Google Play
 * services, which no host here has (the served AAR inflates but never calls onMapReady), so the
 * app's map screens (SelectLocationFragment, ShowMapFragment, UpdateAddressFragment) use a map that
 * keeps its markers and camera and draws nothing.
 * Members the callers use: clear, addMarker, animateCamera, setMapType, getCameraPosition,
 * MAP_TYPE_NORMAL. animateCamera moves the camera at once.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(0).build();
    private int mapType = MAP_TYPE_NORMAL;

    GoogleMap() {
    }

    public void clear() {
        markers.clear();
    }

    // The callers do not use the returned marker, so none is made.
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition);
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
