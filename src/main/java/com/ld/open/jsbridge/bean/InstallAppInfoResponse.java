/*
 * Wraps per-package install results; the constructor keeps a reference to the given list.
 */
package com.ld.open.jsbridge.bean;

import java.util.List;

public class InstallAppInfoResponse {
    public List<InstallAppInfo> apps;

    public InstallAppInfoResponse(List<InstallAppInfo> apps) {
        this.apps = apps;
    }
}
