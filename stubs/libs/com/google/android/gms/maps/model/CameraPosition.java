/*
 * Stand-in for com.google.android.gms.maps.model.CameraPosition.
 * Part of the stand-in for Google Maps (com.google.android.gms.maps): the real map needs Google Play
 * services, which no host here has (the served AAR inflates but never calls onMapReady), so the
 * app's map screens (SelectLocationFragment, ShowMapFragment, UpdateAddressFragment) use a map that
 * keeps its markers and camera and draws nothing.
 * Members the callers use: Builder().target(..).zoom(..).build() and the field target.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;

        public Builder() {
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
