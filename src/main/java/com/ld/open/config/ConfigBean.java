/*
 * Serializable holder pairing one string key with one string value.
 */
package com.ld.open.config;

import java.io.Serializable;

public class ConfigBean implements Serializable {
    public String key;
    public String value;
}
