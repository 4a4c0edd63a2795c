// Stand-in for the platform's desktop core: settings import on first start, security scan registry, the default desktop.
package com.eviware.soapui;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.security.registry.SecurityScanRegistry;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.desktop.DefaultSoapUIDesktop;
import com.eviware.soapui.ui.desktop.DesktopFactory;
import com.eviware.soapui.ui.desktop.DesktopRegistry;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.eviware.soapui.model.workspace.Workspace;

import java.io.File;
import java.nio.file.Files;

public class StandaloneSoapUICore extends DefaultSoapUICore {
    protected SecurityScanRegistry securityScanRegistry;

    public StandaloneSoapUICore(boolean init) {
        this(init, DEFAULT_SETTINGS_FILE);
    }

    public StandaloneSoapUICore(boolean init, String settingsFile) {
        super(false, settingsFile);
        if (init) {
            init(settingsFile == null ? DEFAULT_SETTINGS_FILE : settingsFile, false);
        }
    }

    public void init(String settingsFile, boolean courtesy) {
        init(settingsFile);
        initSecurityScanRegistry();
    }

    protected void initSecurityScanRegistry() {
        securityScanRegistry = SecurityScanRegistry.getInstance();
    }

    protected Settings initSettings(String fileName) {
        if (!new File(fileName).exists()) {
            try {
                fileName = importSettingsOnStartup(fileName);
            } catch (Exception e) {
                SoapUI.logError(e, "Failed to import settings");
            }
        }
        return super.initSettings(fileName);
    }

    protected String importSettingsOnStartup(String fileName) throws Exception {
        if (UISupport.confirm("No settings found, import settings from an earlier settings file?", "Import Settings")) {
            File file = UISupport.getFileDialogs().open(this, "Select settings file", ".xml", "Settings files (*.xml)", null);
            if (file != null) {
                Files.copy(file.toPath(), new File(fileName).toPath());
            }
        }
        return fileName;
    }

    public void prepareUI() {
        DesktopRegistry.getInstance().addDesktop("Default", new DesktopFactory() {
            public SoapUIDesktop createDesktop(Workspace workspace) {
                return new DefaultSoapUIDesktop();
            }
        });
    }
}
