/*
 * Tells LinkOpener which of its two URLs to open; only LDP_APP_SERVER picks the page URL.
 */
package com.ld.open.core.bean;

/**
 * How LinkOpener opens a link: in the Windows browser (LDPlayer), in the Android default browser,
 * or as a page of the app server (the page URL is opened).
 */
public enum LinkType {

    WINDOWS_WEB_BROWSER,
    ANDROID_DEFAULT_WEB,
    LDP_APP_SERVER
}
