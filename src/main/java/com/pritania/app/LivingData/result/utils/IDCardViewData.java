/*
 * Holds a card side and its fields together and writes them out as one flat JSON object.
 */
package com.pritania.app.LivingData.result.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** One card side as it is uploaded: its side and its fields. */
public class IDCardViewData {
    private final String side;
    private final Map<String, String> fields;

    public IDCardViewData(String side, Map<String, String> fields) {
        this.side = side;
        this.fields = fields;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject(fields);
        // side is put after the fields, so a field that is itself named side is overwritten by the
        // side name.
        json.put("side", side);
        return json;
    }
}
