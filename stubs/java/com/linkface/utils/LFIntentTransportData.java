package com.linkface.utils;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Linkface SDK: hands results from its screens to the caller, by key. */
public class LFIntentTransportData {
    private static final LFIntentTransportData sInstance = new LFIntentTransportData();

    private final Map<String, Object> data = new HashMap<>();

    public static LFIntentTransportData getInstance() {
        return sInstance;
    }

    public synchronized void putData(String key, Object value) {
        data.put(key, value);
    }

    public synchronized Object getData(String key) {
        return data.get(key);
    }

    public synchronized void removeData(String key) {
        data.remove(key);
    }
}
