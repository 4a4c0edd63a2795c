package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.impl.coverage.ProjectCoverage;

import javax.swing.JCheckBox;

/**
 * A coverage panel with a switch for collecting coverage, initially as given.
 */
public class EnableableCoveragePanel extends CoveragePanel {
	private final JCheckBox enabledCheckBox = new JCheckBox("Collect Coverage");

	public EnableableCoveragePanel(ProjectCoverage projectCoverage, boolean enabled, String helpUrl) {
		super(projectCoverage, helpUrl);
		enabledCheckBox.setSelected(enabled);
		toolbar.add(enabledCheckBox, 0);
	}

	public boolean isCoverageEnabled() {
		return enabledCheckBox.isSelected();
	}
}
