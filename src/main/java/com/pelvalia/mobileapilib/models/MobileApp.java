/*
 * App configuration record with name, description and per-module configs.
 */
package com.pelvalia.mobileapilib.models;

import java.util.List;

public class MobileApp {
    public String Name;
    public String Description;
    public List<MobileAppModuleConfig> ModuleConfigs;

    /**
     * Returns the first config whose ModuleKey matches ignoring case; with no match it returns a
     * new config whose ModuleKey and Settings are null.
     */
    public MobileAppModuleConfig getModuleConfigOrDefault(String moduleKey) {
        for (MobileAppModuleConfig c : ModuleConfigs) {
            if (c.ModuleKey.equalsIgnoreCase(moduleKey))
                return c;
        }

        return new MobileAppModuleConfig();
    }
}
