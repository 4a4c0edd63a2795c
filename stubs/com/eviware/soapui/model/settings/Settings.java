// Stand-in for the platform's settings interface.
package com.eviware.soapui.model.settings;

public interface Settings {
    String getString(String id, String defaultValue);

    void setString(String id, String value);

    boolean getBoolean(String id);

    boolean isSet(String id);

    void addSettingsListener(SettingsListener listener);

    void removeSettingsListener(SettingsListener listener);
}
