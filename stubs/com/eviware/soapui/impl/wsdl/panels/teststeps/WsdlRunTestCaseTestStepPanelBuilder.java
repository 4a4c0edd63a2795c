// Stand-in for the platform's panel builder of the Run TestCase step.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class WsdlRunTestCaseTestStepPanelBuilder extends EmptyPanelBuilder<WsdlRunTestCaseTestStep> {
    public boolean hasDesktopPanel() {
        return true;
    }

    public DesktopPanel buildDesktopPanel(WsdlRunTestCaseTestStep testStep) {
        return new WsdlRunTestCaseStepDesktopPanel(testStep);
    }
}
