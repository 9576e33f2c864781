package com.avishayil.rnrestart;

/** Stand-in for react-native-restart: keeps the holder whose ReactInstanceManager reloads. */
public class ReactNativeRestart {
    private static ReactInstanceHolder sHolder;

    public static void setReactInstanceHolder(ReactInstanceHolder holder) {
        sHolder = holder;
    }

    static ReactInstanceHolder getReactInstanceHolder() {
        return sHolder;
    }
}
