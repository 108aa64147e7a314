/*
 * Stand-in for Google Play services' LocationServices (a device service that cannot run here):
 * only the member the app calls. See FusedLocationProviderClient.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
