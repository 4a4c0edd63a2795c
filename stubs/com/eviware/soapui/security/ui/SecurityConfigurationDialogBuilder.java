// Stand-in for the platform's builder of scan configuration dialogs.
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.security.SecurityScan;

public class SecurityConfigurationDialogBuilder {
    public SecurityConfigurationDialog buildSecurityScanConfigurationDialog(SecurityScan scan) {
        return new SecurityConfigurationDialog(scan);
    }
}
