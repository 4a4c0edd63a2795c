// Stand-in for the platform's project runner.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.project.Project;

public interface ProjectRunner extends TestRunner {
    Project getProject();
}
