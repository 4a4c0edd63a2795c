/*
 * Builder that makes run-test-case steps open in a ProWsdlRunTestCaseStepDesktopPanel instead of
 * the base panel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProWsdlRunTestCasePanelBuilder extends WsdlRunTestCaseTestStepPanelBuilder {
    @Override
    public DesktopPanel buildDesktopPanel(WsdlRunTestCaseTestStep testStep) {
        return new ProWsdlRunTestCaseStepDesktopPanel(testStep);
    }
}
