// Stand-in for the platform's mock servlet that runs a packed project's mock services under a core of its own.
package com.eviware.soapui.tools;

import com.eviware.soapui.DefaultSoapUICore;
import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUICore;
import com.eviware.soapui.mockaswar.MockAsWarServlet;

public class SoapUIMockServlet extends MockAsWarServlet {
    protected String initMockServiceParameters() {
        String projectFile = getServletContext().getRealPath(getInitParameter("projectFile"));
        SoapUI.setSoapUICore(createSoapUICore(getInitParameter("settingsFile"), projectFile), true);
        return projectFile;
    }

    protected SoapUICore createSoapUICore(String settingsFile, String projectFile) {
        return new DefaultSoapUICore(settingsFile);
    }
}
