/*
 * Stand-in for the Google Maps SDK's BitmapDescriptorFactory (com.google.android.gms:play-services-maps),
 * which no public registry serves here. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
