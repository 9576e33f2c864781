/*
 * Only passes the application to ReactNativeHost. Because the class stays abstract, a subclass
 * must still supply the packages and the developer-support setting.
 */
package com.pritania.app.rn;

import android.app.Application;

import com.avishayil.rnrestart.ReactInstanceHolder;
import com.facebook.react.ReactNativeHost;

/**
 * The app's ReactNativeHost; its ReactInstanceManager is the one react-native-restart reloads.
 */
public abstract class MyReactNativeHost extends ReactNativeHost implements ReactInstanceHolder {

    protected MyReactNativeHost(Application application) {
        super(application);
    }
}
