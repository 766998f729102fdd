/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback.
 * Part of the stand-in for Google Maps (com.google.android.gms.maps): the real map needs Google Play
 * services, which no host here has (the served AAR inflates but never calls onMapReady), so the
 * app's map screens (SelectLocationFragment, ShowMapFragment, UpdateAddressFragment) use a map that
 * keeps its markers and camera and draws nothing.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
