// Stand-in for the platform's factory of a desktop kind.
package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.workspace.Workspace;

public interface DesktopFactory {
    SoapUIDesktop createDesktop(Workspace workspace);
}
