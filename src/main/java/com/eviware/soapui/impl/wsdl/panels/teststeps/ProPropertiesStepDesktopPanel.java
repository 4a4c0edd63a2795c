package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;

/**
 * Panel that ProPropertiesStepPanelBuilder builds for the step; it shows the base step panel.
 */
public class ProPropertiesStepDesktopPanel extends PropertiesStepDesktopPanel {
    public ProPropertiesStepDesktopPanel(WsdlPropertiesTestStep testStep) {
        super(testStep);
    }
}
