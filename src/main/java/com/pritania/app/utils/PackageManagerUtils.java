/*
 * Reads manifest meta-data of this app's own package.
 */
package com.pritania.app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageManagerUtils {

    /** A meta-data value of the manifest's application element. */
    public static String getMateDataValue(Context context, String key) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // metaData is null when the application element has no meta-data at all. getString gives
        // null for a missing key or for a non-string value such as a number.
        return info.metaData.getString(key);
    }
}
