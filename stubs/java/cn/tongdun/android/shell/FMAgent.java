package cn.tongdun.android.shell;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import cn.tongdun.android.shell.exception.FMException;

import java.security.MessageDigest;

/**
 * Stand-in for the TongDun device-fingerprint SDK (a device-fingerprint service, not rebuilt): the
 * blackBox is computed here from the device's data and the environment given to init.
 */
public class FMAgent {
    public static final String ENV_PRODUCTION = "production";

    private static String sEnvironment;

    public static void init(Context context, String environment) throws FMException {
        if (context == null || environment == null) {
            throw new FMException("FMAgent.init needs a context and an environment");
        }
        sEnvironment = environment;
    }

    public static String onEvent(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("FMAgent.onEvent needs a context to read the device");
        }
        if (sEnvironment == null) {
            throw new IllegalStateException("FMAgent.init has not run");
        }
        String device = sEnvironment + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT + "|"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "|"
                + context.getPackageName();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(device.getBytes("UTF-8"));
            return "td" + Base64.encodeToString(digest, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
