/*
 * Chooses one of two URLs by LinkType and starts an ACTION_VIEW intent for it, leaving the system
 * to pick the app; openLink only forwards to open.
 */
package com.ld.open.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ld.open.core.bean.LinkType;

/**
 * Opens links in a browser: url, or pageUrl for an app-server page (LDP_APP_SERVER).
 */
public class LinkOpener {

    public static void open(Activity activity, LinkType linkType, String url, String pageUrl) {
        String link = linkType == LinkType.LDP_APP_SERVER ? pageUrl : url;
        // If no installed app can view the link, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Same as open.
     */
    public static void openLink(Activity activity, LinkType linkType, String url, String pageUrl) {
        open(activity, linkType, url, pageUrl);
    }
}
