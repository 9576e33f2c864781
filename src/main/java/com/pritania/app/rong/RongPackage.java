/*
 * A package that adds nothing: both factories return empty immutable lists, so registering it
 * changes no JS API.
 */
package com.pritania.app.rong;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registered in MainApplication; nothing says what it holds, so it has no modules.
 */
public class RongPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Collections.emptyList is shared and can't be changed, so adding a module here needs a
        // new list.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
