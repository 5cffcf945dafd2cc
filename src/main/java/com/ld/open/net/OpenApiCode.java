/*
 * Error codes returned by the open API, each an int, with a membership test over all constants.
 */
package com.ld.open.net;

/**
 * 开放接口的错误码
 */
public enum OpenApiCode {

    /** 输入验证码错误 */
    ERROR_CAPTCHA(1001),
    /** 账户冻结中 */
    ERROR_FREEZING(1002),
    /** 账户冻结中(冷静期) */
    ERROR_IN_COOLING_OFF_PERIOD(1003),
    /** token 过期 */
    ERROR_TOKEN(401);

    private final int code;

    OpenApiCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Checks every constant; e.g. 401 or 1002 gives true, while any code not declared here, such
     * as 1004, gives false.
     */
    public static boolean contains(int code) {
        OpenApiCode[] codes = OpenApiCode.values();
        for (OpenApiCode err : codes) {
            if (err.code == code) {
                return true;
            }
        }
        return false;
    }
}
