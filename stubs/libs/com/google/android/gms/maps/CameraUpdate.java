/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate.
 * Part of the stand-in for Google Maps (com.google.android.gms.maps): the real map needs Google Play
 * services, which no host here has (the served AAR inflates but never calls onMapReady), so the
 * app's map screens (SelectLocationFragment, ShowMapFragment, UpdateAddressFragment) use a map that
 * keeps its markers and camera and draws nothing.
 * A move of the camera: to a whole camera position, or to a target keeping the zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;

    CameraUpdate(CameraPosition position, LatLng target) {
        this.position = position;
        this.target = target;
    }

    CameraPosition apply(CameraPosition current) {
        if (position != null) {
            return position;
        }
        return new CameraPosition.Builder().target(target).zoom(current.zoom).build();
    }
}
