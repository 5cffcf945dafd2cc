/*
 * Request payload carrying the list of package names to look up.
 */
package com.ld.open.jsbridge.bean;

import java.util.List;

public class InstallAppInfoParams {
    /**
     * 包名列表
     */
    public List<String> apps;
}
