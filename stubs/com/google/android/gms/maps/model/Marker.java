/*
 * Stand-in for the Google Maps SDK's Marker (com.google.android.gms:play-services-maps), which no
 * public registry serves here: a marker on the GoogleMap stand-in, with the options it was added with.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    public final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }
}
