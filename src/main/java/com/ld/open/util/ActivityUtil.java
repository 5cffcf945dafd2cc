/*
 * Context helpers. One finds the Activity behind a wrapped Context; the other inflates a layout
 * looked up by its resource name instead of its generated id. inflateLayout is another name for
 * inflate.
 */
package com.ld.open.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ActivityUtil {

    /**
     * Unwraps ContextWrappers until an Activity is found; null when none is one.
     */
    public static Activity getActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            // Each step moves one wrapper inward. For example, a ContextThemeWrapper around an
            // Activity yields that Activity on the second pass, while a Context that wraps nothing
            // ends the search with null.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Inflates the layout of that name into root (attached when root is given) and returns what
     * LayoutInflater returns: root when attached, else the inflated view.
     */
    public static View inflate(Context context, String layoutName, ViewGroup root) {
        // getIdentifier returns 0 for an unknown name, and inflating id 0 throws
        // Resources.NotFoundException, so a misspelled layout name fails here.
        int layoutId = context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
        return LayoutInflater.from(context).inflate(layoutId, root);
    }

    public static View inflateLayout(Context context, String layoutName, ViewGroup root) {
        return inflate(context, layoutName, root);
    }
}
