package com.eviware.soapui.reporting.reports.coverage;

import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.model.project.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * The live project coverages, so reports can include the coverage of their project.
 */
public class ProjectCoverageRegistry {
	private static final List<ProjectCoverage> coverages = new ArrayList<ProjectCoverage>();

	public static synchronized void registerProjectCoverage(ProjectCoverage coverage) {
		coverages.add(coverage);
	}

	public static synchronized void removeProjectCoverage(ProjectCoverage coverage) {
		coverages.remove(coverage);
	}

	/**
	 * The latest registered coverage of the project, or null.
	 */
	public static synchronized ProjectCoverage getProjectCoverage(Project project) {
		for (int i = coverages.size() - 1; i >= 0; i--) {
			if (coverages.get(i).getModelItem() == project) {
				return coverages.get(i);
			}
		}
		return null;
	}
}
