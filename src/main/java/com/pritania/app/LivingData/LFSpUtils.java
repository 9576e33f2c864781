/*
 * Reads one flag from the private preferences file linkface. This class only reads it, so other
 * code must write the same file and key to change it.
 */
package com.pritania.app.LivingData;

import android.content.Context;

public class LFSpUtils {
    private static final String SP_NAME = "linkface";
    private static final String KEY_SHOW_SCAN_CURSOR = "is_show_scan_cursor";

    /** Whether the card scan shows its scan line; true until set otherwise. */
    public static boolean getIsShowScanCursor(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SHOW_SCAN_CURSOR, true);
    }
}
