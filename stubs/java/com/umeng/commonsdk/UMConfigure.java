package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for the Umeng SDK (not served): keeps the app key that push registration uses. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String sAppKey;

    public static void init(Context context, int deviceType, String appKey) {
        sAppKey = appKey;
    }

    public static String getAppKey() {
        return sAppKey;
    }
}
