// Stand-in for the platform's panel builder of the Manual step.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ManualTestStepPanelBuilder extends EmptyPanelBuilder<ManualTestStep> {
    public boolean hasDesktopPanel() {
        return true;
    }

    public DesktopPanel buildDesktopPanel(ManualTestStep testStep) {
        return new ManualTestStepDesktopPanel(testStep);
    }
}
