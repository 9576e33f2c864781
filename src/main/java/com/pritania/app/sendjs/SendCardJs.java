/*
 * Emits through a static context that other code must set first. Calling card before that throws
 * NullPointerException.
 */
package com.pritania.app.sendjs;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/** Tells JS how binding a bank card ended: the event "cardResult" with true or false. */
public class SendCardJs {
    public static ReactContext myContext;

    public void card(boolean success) {
        myContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("cardResult", success);
    }
}
