/*
 * A named setting. getConfig returns the user value when one is set and the default otherwise;
 * mode and saveType are only stored.
 */
package com.wellebex.quotationbase.utils;

/**
 * 一项配置：用户值优先，没有时取默认值
 */
public class ConfigItem {
    private String name;
    private String defaultCfg;
    private String userCfg;
    private int mode;
    private int saveType;

    public ConfigItem(String name, String defaultCfg, int mode, int saveType) {
        this.name = name;
        this.defaultCfg = defaultCfg;
        this.mode = mode;
        this.saveType = saveType;
    }

    public String getConfig() {
        return userCfg != null ? userCfg : defaultCfg;
    }

    public void setUserConfig(String userCfg) {
        // Passing null clears the user value, so getConfig falls back to the default.
        this.userCfg = userCfg;
    }
}
