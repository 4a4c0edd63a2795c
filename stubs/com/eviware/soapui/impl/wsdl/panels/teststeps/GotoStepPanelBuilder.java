// Stand-in for the platform's panel builder of the Conditional Goto step.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class GotoStepPanelBuilder extends EmptyPanelBuilder<WsdlGotoTestStep> {
    public boolean hasDesktopPanel() {
        return true;
    }

    public DesktopPanel buildDesktopPanel(WsdlGotoTestStep testStep) {
        return new GotoStepDesktopPanel(testStep);
    }
}
