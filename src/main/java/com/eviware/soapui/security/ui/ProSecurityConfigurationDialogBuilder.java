/*
 * Dialog builder that answers every scan configuration request with a new extended configuration
 * dialog for that scan.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.security.SecurityScan;

public class ProSecurityConfigurationDialogBuilder extends SecurityConfigurationDialogBuilder {
	@Override
	public SecurityConfigurationDialog buildSecurityScanConfigurationDialog(SecurityScan scan) {
		
		return new ProSecurityConfigurationDialog(scan);
	}
}
