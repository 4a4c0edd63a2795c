/*
 * Interface-level coverage of a REST service, holding one resource coverage for each resource from
 * getAllResources, each starting with no recorded calls.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;

public class RestServiceCoverage extends InterfaceCoverage<RestResourceCoverage> {
	public RestServiceCoverage(ProjectCoverage projectCoverage, RestService service, boolean configure,
			CoverageConfig config) throws Exception {
		super(service);
		for (RestResource resource : service.getAllResources()) {
			addOperation(resource, new RestResourceCoverage(resource));
		}
	}
}
