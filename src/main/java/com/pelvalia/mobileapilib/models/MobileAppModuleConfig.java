/*
 * Module configuration: a module key plus its list of setting values.
 */
package com.pelvalia.mobileapilib.models;

import java.util.List;

public class MobileAppModuleConfig {
    public String ModuleKey;
    public List<MobileAppModuleSettingValue> Settings;

    /**
     * Returns the first setting whose SettingKey matches ignoring case, or null if none does.
     */
    public MobileAppModuleSettingValue getSetting(String settingKey) {
        for (MobileAppModuleSettingValue s : Settings) {
            if (s.SettingKey.equalsIgnoreCase(settingKey))
                return s;
        }

        return null;
    }
}
