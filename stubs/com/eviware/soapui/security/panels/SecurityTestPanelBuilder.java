// Stand-in for the platform's panel builder of security tests.
package com.eviware.soapui.security.panels;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class SecurityTestPanelBuilder<T extends SecurityTest> extends EmptyPanelBuilder<T> {
    public boolean hasDesktopPanel() {
        return true;
    }

    public DesktopPanel buildDesktopPanel(T securityTest) {
        return new SecurityTestDesktopPanel(securityTest);
    }
}
