package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;

/**
 * Panel that ProManualTestStepPanelBuilder builds for the step; it shows the base step panel.
 */
public class ProManualTestStepDesktopPanel extends ManualTestStepDesktopPanel {
    public ProManualTestStepDesktopPanel(ManualTestStep testStep) {
        super(testStep);
    }
}
