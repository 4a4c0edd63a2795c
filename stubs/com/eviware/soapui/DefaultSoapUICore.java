// Stand-in for the platform's default core: settings loaded from and saved to soapui-settings.xml.
package com.eviware.soapui;

import com.eviware.soapui.config.SoapuiSettingsDocument;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.settings.XmlBeansSettingsImpl;

import java.io.File;

public class DefaultSoapUICore implements SoapUICore {
    public static final String DEFAULT_SETTINGS_FILE = "soapui-settings.xml";
    private final File settingsFile;
    private final SoapuiSettingsDocument settingsDocument;
    private final XmlBeansSettingsImpl settings;

    public DefaultSoapUICore() {
        this(System.getProperty("soapui.home", System.getProperty("user.home")) + File.separator + DEFAULT_SETTINGS_FILE);
    }

    public DefaultSoapUICore(String settingsFile) {
        this.settingsFile = new File(settingsFile);
        SoapuiSettingsDocument document = null;
        if (this.settingsFile.exists()) {
            try {
                document = SoapuiSettingsDocument.Factory.parse(this.settingsFile);
            } catch (Exception e) {
                SoapUI.logError(e, "Failed to load settings from " + settingsFile);
            }
        }
        if (document == null) {
            document = SoapuiSettingsDocument.Factory.newInstance();
            document.addNewSoapuiSettings();
        }
        settingsDocument = document;
        settings = new XmlBeansSettingsImpl(settingsDocument.getSoapuiSettings());
    }

    public Settings getSettings() {
        return settings;
    }

    public String saveSettings() throws Exception {
        settingsDocument.save(settingsFile);
        return settingsFile.getAbsolutePath();
    }
}
