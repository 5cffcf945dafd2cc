/*
 * One tracked event paired with the key string it is sent under, read back through getKey.
 */
package com.ld.open;

/**
 * Events sent to LDTrack, each under its key.
 */
public enum LDTrackEvent {

    /** 页面入口浏览 */
    APP_VIEW_SITE("app_view_site");

    private final String key;

    LDTrackEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
