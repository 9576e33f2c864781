/*
 * Registers one native module, ActivityStarterModule, on each React context it is given, and no
 * view managers. React Native calls both factories when it builds a context, so each context gets
 * its own new module.
 */
package com.pritania.app;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.pritania.app.LivingData.ActivityStarterModule;

import java.util.Collections;
import java.util.List;

public class CustomerReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new ActivityStarterModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
