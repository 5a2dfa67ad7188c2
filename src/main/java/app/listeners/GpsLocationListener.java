package app.listeners;

import air.StrelkaSD.MainService;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * GPS listener of MainService: each fix is kept as the service's last location and handed to the
 * radar with its speed (m/s) and accuracy (m).
 */
public class GpsLocationListener implements LocationListener {
    public final MainService service;

    public GpsLocationListener(MainService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        service.lastLocation = location;
        service.radarState.onLocationChanged(location.getLatitude(), location.getLongitude(), location.getSpeed(), location.getAccuracy());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
