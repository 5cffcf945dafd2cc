/*
 * Currency kinds a balance can be held in, each carrying a wire string.
 */
package com.ld.open.core.bean;

public enum CoinsType {

    /** 钻石 */
    DIAMOND("DIAMOND"),
    /** 积分 */
    EASY_SCORE("EASY_SCORE"),
    /** 云游戏时长 */
    CLOUD_GAME_TIME("CLOUD_GAME_TIME"),
    /** 云手机余额 */
    CLOUD_PHONE_BALANCE("CLOUD_PHONE_BALANCE"),
    /** 奖励积分 */
    COIN_CODE_BONUS_POINTS("COIN_CODE_BONUS_POINTS");

    private final String type;

    CoinsType(String type) {
        this.type = type;
    }

    /**
     * The returned string equals the constant's own name for every constant here, e.g. DIAMOND
     * gives "DIAMOND".
     */
    public String getValue() {
        return type;
    }
}
