/*
 * Resolves resources by name and type in the caller's own package; an unknown name resolves to id
 * 0.
 */
package com.ld.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * Stand-in for the core SDK's resource lookup: finds resources by name in the caller's package.
 */
public class ResIdManger {

    public static View getResViewId(Context context, String idName, View root) {
        return root.findViewById(getId(context, idName, "id"));
    }

    public static int getDimensionPixelSize(Context context, String name) {
        return getResources(context).getDimensionPixelSize(getId(context, name, "dimen"));
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static String getResString(Context context, String name) {
        return getResources(context).getString(getId(context, name, "string"));
    }

    public static Resources getResources(Context context) {
        return context.getResources();
    }

    private static int getId(Context context, String name, String type) {
        return getResources(context).getIdentifier(name, type, context.getPackageName());
    }
}
