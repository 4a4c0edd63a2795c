/*
 * Security scan configuration dialog whose parameters section is the extended table, built from a
 * model over the scan's parameter holder, its test step's properties and the scan itself, at a
 * preferred 400 by 150 size.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;

import java.awt.Component;
import java.awt.Dimension;

public class ProSecurityConfigurationDialog extends SecurityConfigurationDialog {

	public ProSecurityConfigurationDialog(SecurityScan scan) {
		super(scan);
	}

	@Override
	protected Component buildParametersTable() {
		// Both casts need the scan to be an AbstractSecurityScanWithProperties, otherwise a
		// ClassCastException is thrown.
		SecurityCheckedParametersTablePanel parameters = new ProSecurityCheckedParametersTable(
				new SecurityParametersTableModel(
						((AbstractSecurityScanWithProperties) getSecurityScan()).getParameterHolder()), getSecurityScan()
						.getTestStep().getProperties(), (AbstractSecurityScanWithProperties) getSecurityScan());
		parameters.setPreferredSize(new Dimension(400, 150));
		return parameters;
	}
}
