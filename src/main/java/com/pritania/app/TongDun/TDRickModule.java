/*
 * A React Native module that exposes TongDun SDK calls to JavaScript: reading a device blackBox
 * string, running a fresh captcha, and verifying a captcha against a token the caller supplies.
 * Each method reports through one callback whose first argument is a status, 1 with the payload on
 * success or 0 with a message on failure. Both captcha methods build their config from the same
 * app name and partner code fields. All three methods work on getCurrentActivity(). The captcha
 * results arrive asynchronously, after the React method has already returned.
 */
package com.pritania.app.TongDun;

import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.captchalib.CaptchaConfig;
import cn.tongdun.captchalib.FMCaptchaCallBack;
import cn.tongdun.captchalib.TDBindCaptcha;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * TDRick Module
 */
public class TDRickModule extends ReactContextBaseJavaModule {

    /*
      * 同盾机构名称参数，用以区分产品
      */
     private final String sAppName = "YOUR_APP_NAME";
    
     /*
      * 同盾机构代码
      */
     private final String sPartnerCode = "YOUR_PARTNER_CODE";
    public TDRickModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds this module under the class's simple name, "TDRickModule", so renaming
        // the class changes that name.
        return TDRickModule.class.getSimpleName();
    }


    @ReactMethod
    public void getBlackBox(Callback callback) {
        try {
            // Any exception is caught so that the callback still fires, with status 0 and the
            // exception message.
            String blackBox = FMAgent.onEvent(getCurrentActivity());
            callback.invoke(1, blackBox); // send the blackBox to react native
        } catch (Exception e) {
            callback.invoke(0, e.getMessage());
        }
    }

    // 显示验证码
    @ReactMethod
    public void showCapcha(final Callback callback) {
        // This config keeps the captcha open on outside taps, turns logging on and passes 6000 as
        // its timeout.
        TDBindCaptcha captcha = TDBindCaptcha.init(getCurrentActivity(), new CaptchaConfig.Builder()//配置Context、appName、partnerCode
                .appName(sAppName)
                .partnerCode(sPartnerCode)
                .tapToClose(false)//是否可以点击外部关闭
                .openLog(true)//是否打印日志
                .timeOut(6000)//验证码验证超时时间
                .build(), new FMCaptchaCallBack() {

            @Override
            public void onReady() {
            }

            @Override
            public void onFailed(int code, String message) {
                // The SDK's error code is dropped, and only the message reaches JavaScript.
                callback.invoke(0, message);
            }


            @Override
            public void onSuccess(String token) { //验证成功后，将token回传给RN
                callback.invoke(1, token);
            }


        });
        // verify() starts the captcha, and the outcome comes back only through onFailed or
        // onSuccess.
        captcha.verify();

    }


    /**
     * 带参数token的验证
     *
     * @param tokenData token 票据
     * @param callback  验证结果回调
     */
    @ReactMethod
    public void verifyCapchaToken(String tokenData, final Callback callback) {
        // Unlike showCapcha, this config lets an outside tap close the captcha and sets no logging
        // or timeout.
        TDBindCaptcha tokenCaptcha = TDBindCaptcha.init(getCurrentActivity(), new CaptchaConfig.Builder()//配置Context、appName、partnerCode
                .appName(sAppName)
                .partnerCode(sPartnerCode)
                .tapToClose(true)
                .build(), new FMCaptchaCallBack() {

            @Override
            public void onReady() {

            }

            @Override
            public void onFailed(int code, String message) {
                callback.invoke(0, message);
            }

            @Override
            public void onSuccess(String token) {

                callback.invoke(1, token);

            }

        });
        // The token passed in from JavaScript is checked, and the result comes back through the
        // same two-status callback.
        tokenCaptcha.verifyWithToken(tokenData);
    }


}
