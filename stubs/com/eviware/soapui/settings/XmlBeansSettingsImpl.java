// Stand-in for the platform's settings store: string settings kept in the XMLBeans settings config, with listeners.
package com.eviware.soapui.settings;

import com.eviware.soapui.config.SettingConfig;
import com.eviware.soapui.config.SettingsConfig;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.settings.SettingsListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmlBeansSettingsImpl implements Settings {
    private final SettingsConfig config;
    private final List<SettingsListener> listeners = new CopyOnWriteArrayList<SettingsListener>();

    public XmlBeansSettingsImpl(SettingsConfig config) {
        this.config = config;
    }

    private SettingConfig find(String id) {
        for (SettingConfig setting : config.getSettingList()) {
            if (id.equals(setting.getId())) {
                return setting;
            }
        }
        return null;
    }

    /**
     * An id with no stored entry gives defaultValue straight away; this stub keeps no parent
     * settings, unlike the platform's store, which falls back to its parent before using the
     * default.
     */
    public String getString(String id, String defaultValue) {
        SettingConfig setting = find(id);
        return setting == null ? defaultValue : setting.getStringValue();
    }

    public void setString(String id, String value) {
        SettingConfig setting = find(id);
        String oldValue = setting == null ? null : setting.getStringValue();
        if (value == null) {
            if (setting != null) {
                config.getSettingList().remove(setting);
            }
        } else {
            if (setting == null) {
                setting = config.addNewSetting();
                setting.setId(id);
            }
            setting.setStringValue(value);
        }
        if (oldValue == null ? value != null : !oldValue.equals(value)) {
            for (SettingsListener listener : listeners) {
                listener.settingChanged(id, oldValue, value);
            }
        }
    }

    public boolean getBoolean(String id) {
        return Boolean.parseBoolean(getString(id, "false"));
    }

    public boolean isSet(String id) {
        return find(id) != null;
    }

    public void addSettingsListener(SettingsListener listener) {
        listeners.add(listener);
    }

    public void removeSettingsListener(SettingsListener listener) {
        listeners.remove(listener);
    }
}
