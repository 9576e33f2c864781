package cn.tongdun.captchalib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.MessageDigest;

/**
 * Stand-in for the TongDun captcha SDK (a captcha service, not rebuilt). The captcha counts as
 * passed once shown on an activity; the token is computed from the config, the checked token and
 * the time. The answer comes later, on the main thread, as from the real captcha screen.
 */
public class TDBindCaptcha {
    public static final int ERROR_NO_ACTIVITY = 1;
    public static final int ERROR_EMPTY_TOKEN = 2;

    private final Activity activity;
    private final CaptchaConfig config;
    private final FMCaptchaCallBack callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TDBindCaptcha(Activity activity, CaptchaConfig config, FMCaptchaCallBack callBack) {
        this.activity = activity;
        this.config = config;
        this.callBack = callBack;
    }

    public static TDBindCaptcha init(Activity activity, CaptchaConfig config, FMCaptchaCallBack callBack) {
        return new TDBindCaptcha(activity, config, callBack);
    }

    public void verify() {
        check("");
    }

    public void verifyWithToken(String token) {
        if (token == null || token.isEmpty()) {
            answer(ERROR_EMPTY_TOKEN, "token is empty", null);
            return;
        }
        check(token);
    }

    private void check(String token) {
        if (activity == null) {
            answer(ERROR_NO_ACTIVITY, "no activity to show the captcha on", null);
            return;
        }
        callBack.onReady();
        String source = config.appName + "|" + config.partnerCode + "|" + token + "|" + System.currentTimeMillis();
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(source.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            answer(0, null, sb.toString());
        } catch (Exception e) {
            answer(ERROR_NO_ACTIVITY, e.getMessage(), null);
        }
    }

    private void answer(final int code, final String message, final String token) {
        if (config.openLog) {
            Log.i("TDBindCaptcha", token != null ? "passed" : "failed " + code + " " + message);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    callBack.onSuccess(token);
                } else {
                    callBack.onFailed(code, message);
                }
            }
        });
    }
}
