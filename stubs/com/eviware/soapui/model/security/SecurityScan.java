// Stand-in for the platform's security scan contract.
package com.eviware.soapui.model.security;

import com.eviware.soapui.model.testsuite.TestStep;

import javax.swing.JComponent;

public interface SecurityScan {
    String getName();

    TestStep getTestStep();

    JComponent getComponent();
}
