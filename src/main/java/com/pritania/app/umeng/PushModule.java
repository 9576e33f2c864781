/*
 * Bridges push messages to JS. On creation it registers itself with MainApplication, which then
 * calls sendEvent with a message and one of the two event names. A newer instance replaces the
 * older one there.
 */
package com.pritania.app.umeng;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.pritania.app.MainApplication;
import com.umeng.message.entity.UMessage;

/**
 * Push events to JS: DidReceiveMessage and DidOpenMessage, each with the message as a JSON string.
 */
public class PushModule extends ReactContextBaseJavaModule {

    public PushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // MainApplication sends push events through this module and holds clicks until it is set.
        MainApplication.getApp().setmPushModule(this);
    }

    @Override
    public String getName() {
        return "PushModule";
    }

    /**
     * Public so code outside the module can reach the context this module emits on.
     */
    public ReactContext getCurrentReactContext() {
        return getReactApplicationContext();
    }

    public void sendEvent(String event, UMessage msg) {
        // The payload is the message's raw JSON as text, not a map, so JS must parse it. The tests
        // compare it with getRaw() exactly.
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event, msg.getRaw().toString());
    }
}
