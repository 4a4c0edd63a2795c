/*
 * Supplies the desktop panel for an assertion test step: hasDesktopPanel reports true, and each
 * build constructs a new AssertionTestStepDesktopPanel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Builds the desktop panel of an assertion test step.
 */
public class AssertionTestStepPanelBuilder extends EmptyPanelBuilder<AssertionTestStep> {
    public boolean hasDesktopPanel() {
        return true;
    }

    public DesktopPanel buildDesktopPanel(AssertionTestStep testStep) {
        return new AssertionTestStepDesktopPanel(testStep);
    }
}
