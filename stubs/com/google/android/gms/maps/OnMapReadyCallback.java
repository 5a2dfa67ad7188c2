/*
 * Stand-in for the Google Maps SDK's OnMapReadyCallback (com.google.android.gms:play-services-maps),
 * which no public registry serves here.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
