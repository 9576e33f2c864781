/*
 * A React Native module named "TongDun" that hands JavaScript a TongDun device blackBox string. On
 * each call it may first request location, phone-state and storage permissions, then initialises
 * FMAgent for the production environment and reads the blackBox for the current activity. The
 * blackBox is the callback's only argument. When an FMException is thrown, only a stack trace is
 * printed and the callback is not invoked.
 */
package com.pritania.app.TongDun;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.exception.FMException;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * TongDun Module
 */
public class TongDunModule extends ReactContextBaseJavaModule {

    public TongDunModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TongDun";
    }


    @ReactMethod
    public void getTongDunData(Callback callback) {

        // Build.VERSION_CODES.M is API 23, so the request runs only on API 24 and up. Permission
        // requests are asynchronous, so the code below runs without waiting for the user's answer.
        // The request code is 1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(getReactApplicationContext().getCurrentActivity(),
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        try {
            // FMAgent is initialised on every call, and always before onEvent reads the blackBox.
            FMAgent.init(getReactApplicationContext(), FMAgent.ENV_PRODUCTION);

            String blackBox = FMAgent.onEvent(getReactApplicationContext().getCurrentActivity());
            callback.invoke(blackBox); // send the blackBox to react native
            Log.d("TD_JAVA", blackBox);
        } catch (FMException e) {
            e.printStackTrace();
        }
    }
}
