package cn.tongdun.captchalib;

/** Stand-in for the TongDun captcha SDK: how a captcha reports back. */
public interface FMCaptchaCallBack {
    void onReady();

    void onFailed(int code, String message);

    void onSuccess(String token);
}
