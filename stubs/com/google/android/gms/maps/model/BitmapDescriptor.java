/*
 * Stand-in for the Google Maps SDK's BitmapDescriptor (com.google.android.gms:play-services-maps),
 * which no public registry serves here: it keeps the marker image it was made from.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
