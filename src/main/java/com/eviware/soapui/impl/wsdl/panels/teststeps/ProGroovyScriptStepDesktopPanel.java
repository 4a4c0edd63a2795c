package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;

/**
 * Panel that ProGroovyScriptStepPanelBuilder builds for the step; it shows the base step panel.
 */
public class ProGroovyScriptStepDesktopPanel extends GroovyScriptStepDesktopPanel {
    public ProGroovyScriptStepDesktopPanel(WsdlGroovyScriptTestStep testStep) {
        super(testStep);
    }
}
