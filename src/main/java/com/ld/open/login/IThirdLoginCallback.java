package com.ld.open.login;

import com.ld.open.core.LDUser;
import com.ld.open.login.bean.OpenLoginMode;
import com.ld.sdk.core.bean.LDLoginResult;

/**
 * 第三方登录回调
 */
public interface IThirdLoginCallback {

    /**
     * PC 快捷登录成功
     * @param user  有效用户
     */
    void onThirdPcSuccess(LDUser user);

    /**
     * OAuth 登录成功
     * @param loginMode     OAuth 登录方式
     * @param result        登录认证信息 Result
     */
    void onThirdOAuthSuccess(OpenLoginMode loginMode, LDLoginResult result);

    /**
     * 登录失败
     * @param errorCode     错误码
     * @param e             异常信息
     */
    void onThirdError(int errorCode, Exception e);

}
