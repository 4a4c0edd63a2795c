// Stand-in for the platform's registry of security scans (one shared instance): builds scans by type and their configuration dialogs.
package com.eviware.soapui.security.registry;

import com.eviware.soapui.config.SecurityScanConfig;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.security.scan.BoundarySecurityScan;
import com.eviware.soapui.security.scan.InvalidTypesSecurityScan;
import com.eviware.soapui.security.ui.SecurityConfigurationDialogBuilder;

public class SecurityScanRegistry {
    protected static SecurityScanRegistry instance;

    public static synchronized SecurityScanRegistry getInstance() {
        if (instance == null) {
            instance = new SecurityScanRegistry();
        }
        return instance;
    }

    public String[] getAvailableSecurityScanTypes() {
        return new String[]{BoundarySecurityScan.TYPE, InvalidTypesSecurityScan.TYPE};
    }

    public AbstractSecurityScanWithProperties buildSecurityScan(TestStep testStep, SecurityScanConfig config) {
        return InvalidTypesSecurityScan.TYPE.equals(config.getType()) ? new InvalidTypesSecurityScan(testStep, config)
                : new BoundarySecurityScan(testStep, config);
    }

    public SecurityConfigurationDialogBuilder getUIBuilder() {
        return new SecurityConfigurationDialogBuilder();
    }
}
