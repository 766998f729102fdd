/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory.
 * Part of the stand-in for Google Maps (com.google.android.gms.maps): the real map needs Google Play
 * services, which no host here has (the served AAR inflates but never calls onMapReady), so the
 * app's map screens (SelectLocationFragment, ShowMapFragment, UpdateAddressFragment) use a map that
 * keeps its markers and camera and draws nothing.
 * Members the callers use: newLatLng, newCameraPosition.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(null, latLng);
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition, null);
    }
}
