// Stand-in for the platform's caller of the remote test-on-demand service; only the project save step is kept.
package com.eviware.soapui.testondemand;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.io.File;
import java.io.IOException;

public class TestOnDemandCaller {
    protected File saveTemporaryProject(WsdlProject project) {
        try {
            File projectFile = File.createTempFile("project-temp-", ".xml");
            project.saveIn(projectFile);
            return projectFile;
        } catch (IOException e) {
            SoapUI.logError(e, "Could not save temporary project file before sending TestCase");
            return null;
        }
    }
}
