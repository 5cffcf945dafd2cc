/*
 * Copies a map of custom values into a track event's JSONObject, overwriting any key that is
 * already there.
 */
package com.ld.open.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Puts custom values into a track event's params.
 */
public final class TrackParamsFiller {

    private TrackParamsFiller() {
    }

    /**
     * Each custom value goes in under its key; a List goes in as a JSONArray.
     */
    public static void fillParams(JSONObject params, Map<String, Object> customParams) throws JSONException {
        for (Map.Entry<String, Object> entry : customParams.entrySet()) {
            Object value = entry.getValue();
            // Lists are wrapped so they serialize as JSON arrays. Android's JSONObject.put removes
            // the key when the value is null and throws JSONException for NaN or infinite numbers.
            params.put(entry.getKey(), value instanceof List ? new JSONArray((List<?>) value) : value);
        }
    }
}
