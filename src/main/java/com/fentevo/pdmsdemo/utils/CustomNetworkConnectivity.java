/*
 * Reports whether the device's active network is connected, through one shared, lazily created
 * instance.
 */
package com.fentevo.pdmsdemo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class CustomNetworkConnectivity {
    private static CustomNetworkConnectivity instance;

    public static synchronized CustomNetworkConnectivity getInstance() {
        if (instance == null) {
            instance = new CustomNetworkConnectivity();
        }
        return instance;
    }

    public boolean checkInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service gives false, just like having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
