package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Where the device is.
 */
public class LocationUtils {
    /** The last known latitude and longitude of any enabled provider; 0, 0 when none is known or allowed. */
    public static double[] getLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return new double[]{location.getLatitude(), location.getLongitude()};
                }
            } catch (SecurityException e) {
                // no location permission
            }
        }
        return new double[2];
    }
}
