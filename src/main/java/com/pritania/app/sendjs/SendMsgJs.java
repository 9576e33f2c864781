/*
 * Has the same shape as SendCardJs but its own static context field. That field must be set before
 * fun is called, or a NullPointerException follows.
 */
package com.pritania.app.sendjs;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/** Tells JS how the identity check ended: the event "livingResult" with true or false. */
public class SendMsgJs {
    public static ReactContext myContext;

    public void fun(boolean success) {
        myContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("livingResult", success);
    }
}
