package com.avishayil.rnrestart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/** Stand-in for react-native-restart: RNRestart.Restart reloads JS through the holder's manager. */
public class RNRestartModule extends ReactContextBaseJavaModule {
    public RNRestartModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNRestart";
    }

    @ReactMethod
    public void Restart() {
        final ReactInstanceHolder holder = ReactNativeRestart.getReactInstanceHolder();
        if (holder == null) {
            Log.w("RNRestart", "no ReactInstanceHolder set: nothing to reload");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ReactInstanceManager manager = holder.getReactInstanceManager();
                Log.i("RNRestart", "reloading through the ReactInstanceManager of " + holder.getClass().getName());
                manager.recreateReactContextInBackground();
            }
        });
    }
}
