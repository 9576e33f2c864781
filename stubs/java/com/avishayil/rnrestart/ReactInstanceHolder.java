package com.avishayil.rnrestart;

import com.facebook.react.ReactInstanceManager;

/** Stand-in for react-native-restart (no published version has an instance holder): what reloads. */
public interface ReactInstanceHolder {
    ReactInstanceManager getReactInstanceManager();
}
