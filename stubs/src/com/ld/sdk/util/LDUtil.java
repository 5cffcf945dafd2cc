package com.ld.sdk.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.res.Resources;
import android.widget.Toast;

/**
 * Stand-in for the core SDK's utilities: toasts on the application and dp conversion.
 */
public class LDUtil {

    public static void toast(String msg) {
        Application app = currentApplication();
        if (app != null) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The running application, found without an init call from the caller.
     */
    @SuppressLint("PrivateApi")
    static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            LDLog.e(e);
            return null;
        }
    }
}
