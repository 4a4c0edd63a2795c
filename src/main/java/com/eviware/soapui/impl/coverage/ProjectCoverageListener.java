/*
 * Callback through which a project coverage announces that its figures have changed.
 */
package com.eviware.soapui.impl.coverage;

public interface ProjectCoverageListener {
	void coverageUpdated(ProjectCoverage projectCoverage);
}
