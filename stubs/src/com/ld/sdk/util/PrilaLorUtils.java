/*
 * Treats null or blank strings as empty, copies text to the clipboard and finds a marker in build
 * names.
 */
package com.ld.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the core SDK's helpers: empty strings, the clipboard and the emulator check.
 */
public class PrilaLorUtils {

    public static boolean isEmptyString(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static void copy2Clipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * True on the emulator's device, which names itself in the build's brand or model.
     */
    public static boolean isLdPlayer() {
        return contains(Build.BRAND, "ldplayer") || contains(Build.MODEL, "ldplayer")
                || contains(Build.MANUFACTURER, "ldplayer");
    }

    private static boolean contains(String value, String part) {
        return value != null && value.toLowerCase().contains(part);
    }
}
