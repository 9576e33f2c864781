package com.umeng.message.entity;

import org.json.JSONObject;

/** Stand-in for the Umeng push SDK: one push message, read from the JSON the push service sends. */
public class UMessage {
    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_URL = "go_url";
    public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public final String display_type;
    public final String after_open;
    public final String title;
    public final String text;
    public final String url;
    public final String activity;
    public final String custom;
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
        display_type = raw.optString("display_type", "notification");
        after_open = raw.optString("after_open", NOTIFICATION_GO_APP);
        title = raw.optString("title");
        text = raw.optString("text");
        url = raw.optString("url");
        activity = raw.optString("activity");
        custom = raw.optString("custom");
    }

    public JSONObject getRaw() {
        return raw;
    }
}
