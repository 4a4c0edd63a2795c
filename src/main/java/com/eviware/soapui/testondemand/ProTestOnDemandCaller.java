/*
 * Saves a Pro project to a temporary XML file before a TestCase is sent. The project's composite
 * flag is cleared for the save and then restored in a finally block, whether or not the save
 * succeeds.
 */
package com.eviware.soapui.testondemand;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import java.io.File;
import java.io.IOException;

public class ProTestOnDemandCaller extends TestOnDemandCaller {

	@Override
	protected File saveTemporaryProject(WsdlProject project) {
		// The cast expects a WsdlProjectPro and throws ClassCastException for any other project.
		WsdlProjectPro projectPro = (WsdlProjectPro) project;

		boolean isComposite = projectPro.isComposite();
		if (isComposite) {
			projectPro.setComposite(false);
		}

		File projectFile = null;
		// save temporary project
		try {
			projectFile = File.createTempFile("project-temp-", ".xml", null);
			project.saveIn(projectFile);
		} catch (IOException e) {
			// The error is logged, and the file reference held so far is returned: null if
			// createTempFile itself failed.
			SoapUI.logError(e,
					"Could not save temporary project file before sending TestCase");
			return projectFile;
		} finally {
			if (isComposite)
				projectPro.setComposite(true);
		}
		return projectFile;
	}



}
