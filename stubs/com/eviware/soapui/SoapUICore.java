// Stand-in for the platform's core interface: the program's settings and their saving.
package com.eviware.soapui;

import com.eviware.soapui.model.settings.Settings;

public interface SoapUICore {
    Settings getSettings();

    String saveSettings() throws Exception;
}
