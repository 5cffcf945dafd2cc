/*
 * Process-wide holder of a single VipInfo that is set and read through the singleton. The field is
 * neither volatile nor guarded, and each set replaces it whole.
 */
package com.ld.open.core.manager;

import com.ld.open.core.bean.VipInfo;

/**
 * Holds the VIP info the caller hands in; null until one is set.
 */
public class VipManager {

    private static final VipManager INSTANCE = new VipManager();

    private VipInfo vipInfo;

    private VipManager() {
    }

    public static VipManager getInstance() {
        return INSTANCE;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }
}
