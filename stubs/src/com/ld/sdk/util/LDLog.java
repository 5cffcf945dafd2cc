package com.ld.sdk.util;

import android.util.Log;

/**
 * Stand-in for the core SDK's logger: writes to android.util.Log.
 */
public class LDLog {
    private static final String TAG = "LDLog";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
