/*
 * Opens a user-center page in a PayH5PageDialog and turns the dialog's closing into a single
 * callback. The URL comes from args when it carries one, else from UrlBuilder and the window type,
 * e.g. windowType 3 gives the base URL plus "page/user-center?windowType=3".
 */
package com.ld.open.core;

import android.app.Activity;
import android.os.Bundle;

import com.ld.open.ui.dialog.PayH5PageDialog;
import com.ld.open.util.UrlBuilder;
import com.ld.sdk.internal.LDCallback1;
import com.ld.sdk.util.PrilaLorUtils;

/**
 * Opens the windows of the user center.
 */
public class UserAccountMgr {

    private static final UserAccountMgr INSTANCE = new UserAccountMgr();

    public static UserAccountMgr getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the page in args' "url", else the page of windowType, in a web dialog. The callback,
     * if any, hears null once the dialog has closed.
     */
    public void showUserCenter(Activity activity, int windowType, Bundle args, LDCallback1 callback) {
        String url = args != null ? args.getString("url") : null;
        if (PrilaLorUtils.isEmptyString(url)) {
            url = UrlBuilder.buildUserCenterUrl(windowType);
        }
        // The dialog shows itself and closes itself when the page or the user closes it.
        PayH5PageDialog dialog = new PayH5PageDialog(activity, url, null);
        dialog.setOnDismissListener(d -> {
            if (callback != null) {
                callback.done(null);
            }
        });
    }
}
