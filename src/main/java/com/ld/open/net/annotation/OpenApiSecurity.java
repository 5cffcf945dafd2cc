/*
 * Method annotation read at runtime that selects how an OpenApi call is secured; when no mode is
 * given it is FULL.
 */
package com.ld.open.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要安全编码的 OpenApi 方法。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OpenApiSecurity {

    Mode mode() default Mode.FULL;

    enum Mode {
        NONE, // 不处理
        SIGN_ONLY, // 只签不加密
        FULL // 签名并加解密
    }
}
