/*
 * Serializable configuration holding a single customer-service link string.
 */
package com.ld.open.config;

import java.io.Serializable;

public class CustomerServiceConfig implements Serializable {
    //Facebook客服链接
    public String ldGameFaceBook;
}
