/*
 * Exposes a single module, PhoneInfo, to JS. Its one method asks a new AppInfo for its list on
 * every call and hands the list back as text.
 */
package com.pritania.app.PhoneInfo;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ViewManager;
import com.pritania.app.PhoneInfo.PhoneUtils.AppInfo;

import java.util.Collections;
import java.util.List;

public class PhoneInfoPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new PhoneInfoModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    /** JS: NativeModules.PhoneInfo.getAppInfos(cb), cb gets the JSON array of installed apps. */
    public static class PhoneInfoModule extends ReactContextBaseJavaModule {

        public PhoneInfoModule(ReactApplicationContext reactContext) {
            super(reactContext);
        }

        @Override
        public String getName() {
            return "PhoneInfo";
        }

        @ReactMethod
        public void getAppInfos(Callback callback) {
            // The callback gets one argument, the JSON text from toString() rather than a parsed
            // array, so JS must parse it. React Native allows a Callback to be invoked only once,
            // and a fresh AppInfo is built on every call, so nothing is cached between calls.
            callback.invoke(new AppInfo(getReactApplicationContext()).getAppInfos().toString());
        }
    }
}
