/*
 * Writes each event to the Android log.
 */
package com.ld.track;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the analytics service: logs each event with its properties.
 */
public class LDTrack {

    public static void track(String eventKey, JSONObject properties) {
        Log.i("LDTrack", eventKey + " " + properties);
    }
}
