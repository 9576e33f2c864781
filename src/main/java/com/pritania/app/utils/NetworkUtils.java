/*
 * Reports whether the device has a connected network, using the app's ConnectivityManager.
 */
package com.pritania.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pritania.app.MainApplication;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MainApplication.getApp()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline. A network that exists but is
        // still connecting also counts as offline.
        return info != null && info.isConnected();
    }
}
