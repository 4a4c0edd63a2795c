// Stand-in for the platform's panel builder of the Properties step.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class PropertiesStepPanelBuilder extends EmptyPanelBuilder<WsdlPropertiesTestStep> {
    public boolean hasDesktopPanel() {
        return true;
    }

    public DesktopPanel buildDesktopPanel(WsdlPropertiesTestStep testStep) {
        return new PropertiesStepDesktopPanel(testStep);
    }
}
