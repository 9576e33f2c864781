package com.authreal.component;

import org.json.JSONObject;

/** Stand-in for the YouDun identity SDK: one step of an identity check. */
public abstract class AuthComponent {
    String notifyUrl;

    public AuthComponent setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    /** The op_type this step reports under. */
    public abstract int opType();

    /** Runs the step on the camera stand-in; the session holds what earlier steps found. */
    public abstract JSONObject run(JSONObject session) throws Exception;
}
