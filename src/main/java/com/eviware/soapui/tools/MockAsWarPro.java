/*
 * Builds a mock-service WAR as the parent does, with two additions. It can copy a script library
 * into WEB-INF/scripts, and it copies the project's own script library into a projectScripts
 * folder beside the packaged project file. createWarFileSystem creates and empties scriptsDir.
 * prepareWarFile then fills scriptsDir, so it relies on createWarFileSystem having run first.
 * createContent removes the scripts entry from the manifest when scripts are excluded.
 */
package com.eviware.soapui.tools;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;

import java.io.File;
import java.io.IOException;

import org.apache.xmlbeans.XmlException;

public class MockAsWarPro extends MockAsWar {

	/**
	 * Set by the constructor; decides whether scriptLibraryPath is packaged and whether the
	 * manifest keeps its scripts entry.
	 */
	private boolean includeScripts;
	/**
	 * Stays null until createWarFileSystem runs with includeScripts set.
	 */
	private File scriptsDir;
	private String scriptLibraryPath;
	private File projectScriptsDir;

	public MockAsWarPro(String projectPath, String mockService,
			String manifest, String warFile, boolean includeSettings,
			boolean includeProjectFile, boolean includeExtras, String projectPropertiesVector,
			boolean includeScripts, String scriptLibraryPath, boolean prefix, WsdlProject project) {
		super(projectPath, mockService, manifest, warFile, includeSettings,
				includeProjectFile, includeExtras, projectPropertiesVector, prefix, project);
		this.includeScripts = includeScripts;
		this.scriptLibraryPath = scriptLibraryPath;
	}

	@Override
	protected boolean prepareWarFile() {
		if (super.prepareWarFile()) {
			if (includeScripts)
				JarPackager.copyAllFromTo(new File(scriptLibraryPath),
						scriptsDir, null);
			return true;
		} else
			return false;
	}

	@Override
	protected void copyProjectFile() {
		try {
			// The project is copied into soapuiDir first and only the copy is opened and re-saved,
			// so the source project file is not rewritten.
			File packagedProjectFile = JarPackager.copyFileToDir(projectFile, soapuiDir);
			WsdlProjectPro projectPro = new WsdlProjectPro(packagedProjectFile.getAbsolutePath());
			String scriptLibrary = projectPro.getScriptLibrary();
			if (scriptLibrary != null) {
				projectScriptsDir = new File(soapuiDir, "projectScripts");
				// mkdirs returns false when the folder already exists, so the error shows only if
				// it is still missing; copying continues either way.
				if(!projectScriptsDir.mkdirs() && !projectScriptsDir.exists())
					UISupport.showErrorMessage("Could not create directory "+projectScriptsDir.getAbsolutePath());
				clearDir(projectScriptsDir);
				JarPackager.copyAllFromTo(new File(scriptLibrary),projectScriptsDir,null);
				// The saved copy points at projectScripts through ${projectDir} rather than the
				// original absolute library path.
				projectPro.setScriptLibrary("${projectDir}/"+projectScriptsDir.getName());
				projectPro.save();
			}
		} catch (XmlException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SoapUIException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean createWarFileSystem() {
		if (super.createWarFileSystem()) {
			if (includeScripts) {
				scriptsDir = new File(webInf, "scripts");
				if(!scriptsDir.mkdirs() && !scriptsDir.exists()){
					UISupport.showErrorMessage("Could not create directory "+scriptsDir.getAbsolutePath());
					// Returning false reports that the WAR file system could not be prepared.
					return false;
				}
				clearDir(scriptsDir);
			}
			return true;
		} else {
			UISupport.showErrorMessage(warDir.getName() + " need to be directory!");
			return false;
		}
	}


	@Override
	protected void createContent(StringBuilder manifestContent) {
		super.createContent(manifestContent);
		if (!includeScripts) {
			// Removes only the first "WEB-INF/scripts" that the parent wrote; if that text were
			// absent, indexOf would give -1 and replace would throw.
			manifestContent.replace(
					manifestContent.indexOf("WEB-INF/scripts"),
					manifestContent.indexOf("WEB-INF/scripts") + ("WEB-INF/scripts").length(),
					"");
		}
	}


}
