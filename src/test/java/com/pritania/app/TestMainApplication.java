/*
 * setInTestMode has to run before super.onCreate, so that the app's start-up already finds
 * SoLoader in test mode.
 */
package com.pritania.app;

import com.facebook.soloader.SoLoader;

/** Robolectric starts this in place of MainApplication: SoLoader can't find native code on the JVM. */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
