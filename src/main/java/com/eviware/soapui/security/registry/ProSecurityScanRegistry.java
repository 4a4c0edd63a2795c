/*
 * Registry singleton whose getInstance lazily creates the extended registry under a class lock,
 * unless the shared instance field is already set, and whose dialog builder yields extended scan
 * configuration dialogs, a new builder per call.
 */
package com.eviware.soapui.security.registry;

import com.eviware.soapui.security.ui.ProSecurityConfigurationDialogBuilder;
import com.eviware.soapui.security.ui.SecurityConfigurationDialogBuilder;

public class ProSecurityScanRegistry extends SecurityScanRegistry {

	public synchronized static SecurityScanRegistry getInstance() {
		if (instance == null) {
			instance = new ProSecurityScanRegistry();
		}
		return instance;
	}

	@Override
	public SecurityConfigurationDialogBuilder getUIBuilder() {
		return new ProSecurityConfigurationDialogBuilder();

	}

}
