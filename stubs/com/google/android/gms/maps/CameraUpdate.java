/*
 * Stand-in for the Google Maps SDK's CameraUpdate (com.google.android.gms:play-services-maps), which
 * no public registry serves here: the target it moves to and the zoom (NaN = zoom unchanged).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
