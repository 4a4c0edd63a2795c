// Stand-in for the platform's settings listener.
package com.eviware.soapui.model.settings;

public interface SettingsListener {
    void settingChanged(String name, String oldValue, String newValue);

    default void settingsReloaded() {
    }
}
