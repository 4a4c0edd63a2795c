package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;

/**
 * Panel that ProWsdlRunTestCasePanelBuilder builds for the step; it shows the base step panel.
 */
public class ProWsdlRunTestCaseStepDesktopPanel extends WsdlRunTestCaseStepDesktopPanel {
    public ProWsdlRunTestCaseStepDesktopPanel(WsdlRunTestCaseTestStep testStep) {
        super(testStep);
    }
}
