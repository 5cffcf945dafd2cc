/*
 * Install state of one package, pairing its package name with an installed flag.
 */
package com.ld.open.jsbridge.bean;

public class InstallAppInfo {
    public String packageName;
    public boolean install;

    public InstallAppInfo(String packageName, boolean install) {
        this.packageName = packageName;
        this.install = install;
    }
}
