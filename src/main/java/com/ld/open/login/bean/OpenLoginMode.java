/*
 * Login modes, each tied to a wire string; fromValue maps a string back to a mode and
 * getSupportValues lists every string. Every wire string equals its constant's name.
 */
package com.ld.open.login.bean;

public enum OpenLoginMode {

    /** 不使用快捷登录方式 */
    NONE("NONE"),
    /** 自动选择登录方式 */
    AUTO("AUTO"),
    /** Facebook登录 */
    FACEBOOK("FACEBOOK"),
    /** Google登录 */
    GOOGLE("GOOGLE"),
    /** Line 登录 */
    LINE("LINE"),
    /** 手机登录 */
    PHONE("PHONE"),
    /** 用户名密码 */
    USERNAME("USERNAME"),
    /** 邮箱密码 */
    EMAIL("EMAIL"),
    /** SID 登录 */
    SID("SID"),
    /** VK 登录 */
    VK("VK"),
    /** Telegram 登录 */
    TELEGRAM("TELEGRAM"),
    /** TgBot 登录 */
    TG_BOT("TG_BOT");

    private final String value;

    OpenLoginMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Linear scan over all constants; it returns null when nothing matches, including for a null
     * argument, because value.equals(null) is false.
     */
    public static OpenLoginMode fromValue(String value) {
        OpenLoginMode[] loginModes = OpenLoginMode.values();
        for (OpenLoginMode loginMode : loginModes) {
            if (loginMode.value.equals(value)) {
                return loginMode;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Builds a fresh array of every wire value in declaration order, starting "NONE", "AUTO",
     * "FACEBOOK".
     */
    public static String[] getSupportValues() {
        OpenLoginMode[] loginModes = OpenLoginMode.values();
        String[] results = new String[loginModes.length];
        for (int i = 0; i < loginModes.length; i++) {
            results[i] = loginModes[i].getValue();
        }
        return results;
    }
}
