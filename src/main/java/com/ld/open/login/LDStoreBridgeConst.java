/*
 * String keys for a login exchange: BUNDLE_ keys name the request fields, RESPONSE_ keys name the
 * reply fields.
 */
package com.ld.open.login;

public class LDStoreBridgeConst {

    public static final String BUNDLE_PACKAGE_NAME = "packageName";
    public static final String BUNDLE_REQUEST_CODE = "requestCode";
    public static final String BUNDLE_CALLBACK_CLASS = "callbackClass";
    public static final String BUNDLE_LOGIN_MODE = "loginMode";

    /**
     * Same "requestCode" string as BUNDLE_REQUEST_CODE, so request and reply carry the code under
     * one key.
     */
    public static final String RESPONSE_REQUEST_CODE = "requestCode";
    public static final String RESPONSE_ERROR = "error";
    public static final String RESPONSE_LOGIN_TYPE = "type";
    public static final String RESPONSE_LOGIN_RESULT = "result";
    public static final String RESPONSE_LOGIN_USER = "user";
}
