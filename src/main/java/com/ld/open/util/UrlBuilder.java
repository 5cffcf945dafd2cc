/*
 * Builds page URLs by appending a fixed path and query to the open-API base URL, read at the
 * moment of each call.
 */
package com.ld.open.util;

import com.ld.open.net.OpenApiClient;

/**
 * URLs of the web pages, all on the open-API base URL.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /**
     * 抽奖页，type 1 钻石充值场景，2 直接购买场景
     */
    public static String buildLotteryUrl(int type) {
        // The base URL is not checked. Type 2 gives the base URL plus "page/lottery?type=2", but
        // with no base URL set the result starts with "null".
        return OpenApiClient.getBaseUrl() + "page/lottery?type=" + type;
    }

    public static String buildVipUrl() {
        return OpenApiClient.getBaseUrl() + "page/vip";
    }

    /**
     * 用户中心窗口页
     */
    public static String buildUserCenterUrl(int windowType) {
        return OpenApiClient.getBaseUrl() + "page/user-center?windowType=" + windowType;
    }
}
