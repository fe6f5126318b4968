/*
 * Read-only view over the developer properties that DataManager loads from assets and
 * InternalConfig hands out.
 */
package com.ixdevel.mwsdk.internal;

import java.util.Properties;

/**
 * assets/ch_developer_config.properties 中的配置
 */
public class SDKParams {

    private final Properties properties;

    public SDKParams(Properties properties) {
        this.properties = properties;
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }

    /**
     * 缺失或非数字时为 0
     */
    public int getInt(String key) {
        try {
            // A missing key becomes an empty string, which fails parsing and yields 0; surrounding
            // spaces are trimmed, so " 12 " gives 12 while "12a" gives 0.
            return Integer.parseInt(properties.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
