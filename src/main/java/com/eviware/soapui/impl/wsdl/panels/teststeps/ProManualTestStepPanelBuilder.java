/*
 * Builds a new ProManualTestStepDesktopPanel for the given ManualTestStep on every call to
 * buildDesktopPanel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProManualTestStepPanelBuilder extends ManualTestStepPanelBuilder {

	public ProManualTestStepPanelBuilder() {
	}

	public DesktopPanel buildDesktopPanel( ManualTestStep modelItem ) {
		return new ProManualTestStepDesktopPanel( modelItem );
	}

}
