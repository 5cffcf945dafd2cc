/*
 * Looks up a color by its resource name. An unknown name gives id 0, and getColor then throws
 * Resources.NotFoundException.
 */
package com.ld.open.util;

import android.content.Context;

public class ColorUtil {

    public static int getColor(Context context, String colorName) {
        int colorId = context.getResources().getIdentifier(colorName, "color", context.getPackageName());
        return context.getResources().getColor(colorId, context.getTheme());
    }
}
