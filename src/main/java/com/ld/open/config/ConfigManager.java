/*
 * Keeps one shared list of key/value configs and uses Gson to parse a chosen value into the type
 * the caller asks for. setConfigs swaps in the caller's list whole, and getConfig scans whatever
 * list is current.
 */
package com.ld.open.config;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the configs the caller hands in; each value is JSON.
 */
public class ConfigManager {

    private static final Gson GSON = new Gson();
    private static volatile List<ConfigBean> configs = new ArrayList<>();

    public static void setConfigs(List<ConfigBean> configList) {
        configs = configList != null ? configList : new ArrayList<>();
    }

    /**
     * The value of the config with that key parsed into type, null when there is none.
     */
    public static <T> T getConfig(String key, Class<T> type) {
        // The first config with a matching key wins over later duplicates, and a null key throws
        // here.
        for (ConfigBean config : configs) {
            if (key.equals(config.key)) {
                return GSON.fromJson(config.value, type);
            }
        }
        return null;
    }
}
