/*
 * Immutable, serializable request body carrying one string that is set in the constructor and only
 * read afterwards.
 */
package com.ld.open.net.entity;

import java.io.Serializable;

/**
 * 安全编码接口请求体，只包含 data 字段。
 */
public class OpenApiSecurityParam implements Serializable {
    private final String data;

    public OpenApiSecurityParam(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
