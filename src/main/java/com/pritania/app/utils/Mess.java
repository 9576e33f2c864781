/*
 * Uses the application context, so no Activity is needed; call it on the main thread.
 */
package com.pritania.app.utils;

import android.widget.Toast;

import com.pritania.app.MainApplication;

public class Mess {

    /** A short toast on the app's context. */
    public static void show(String sText) {
        Toast.makeText(MainApplication.getApp(), sText, Toast.LENGTH_SHORT).show();
    }
}
