/*
 * Imports a downloaded virt project zip into a SoapUI workspace and decides how to handle a
 * project and mock services that already exist there. The zip is extracted to a temp directory,
 * the project file is renamed, loaded, and its project ID and mock service IDs are compared with
 * the workspace. Depending on what matches, the download is saved with fresh IDs in a user-chosen
 * directory, merged into the existing project by replacing mock services, or abandoned. Only a
 * path whose project ID is not yet in the workspace is finally imported.
 */
package com.welvitro.servicev.utils;

import com.eviware.soapui.export.ProjectExporter;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.xmlbeans.XmlException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtProjectHelper {
	
	private static Logger log = LoggerFactory.getLogger(VirtProjectHelper.class);
	
	/**
	 * Option indexes returned by promptReplaceNewAbort; they must follow the order of its options
	 * array.
	 */
	private static final int CREATE_VIRT_IN_NEW_PROJECT = 0;	
	private static final int REPLACE_OLD_VIRT = 1;
	private static final int ABORT_OPERATION = 2;
	
	public static Project importProject(Workspace workspace, InputStream zipPackage) {
    	try {
    		String projectPath = checkImportRequirementsOrAskUserWhatToDo(workspace, zipPackage);
    		if (projectPath == null) {
    			return null;
    		}
    		//Don't allow any two projects has the same ID, and if so, do nothing.
    		if(projectAlreadyExistsInWorkspace(workspace, projectPath)){
    			return null;
    		}
    		return workspace.importProject(projectPath);
    	} catch (SoapUIException e) {
    		log.warn("Unable to import downloaded project into workspace", e);
    	}
    	return null;
	}
	
    /**
     * Loads the project file only to read its ID and looks that ID up in the workspace; a null
     * path yields false.
     */
    private static boolean projectAlreadyExistsInWorkspace(Workspace workspace, String projectPath) throws SoapUIException {
    		if(projectPath!=null) {
    			Project tempProject = createProject(projectPath);
    			String tempProjectId = tempProject.getId();
    		
    			
                if( ModelSupport.findModelItemById( tempProjectId, workspace ) != null) {
                	return true;
                }
    		} else {
    			return false;
    		}
    		return false;
    }

	/**
	 * This function will try checking the downloaded service virt project, and see if there is any duplications:
	 * 1. if there are new MockServices in the service virts, a copy of the project with new IDs is saved to a user-selected directory.
	 * 2. if there isn't any new service virt the user will be prompted to select either replace, create new or abort. 
	 * @param workspace		the SoapUI Workspace in use
	 * @param zipPackage	the downloaded virt project zip package
	 * @return the XML project file path in the local file system
	 */
	private static String checkImportRequirementsOrAskUserWhatToDo(Workspace workspace, InputStream zipPackage) throws SoapUIException {
        try {
        		// Each call extracts into a freshly created temp directory, so separate downloads
        		// do not share files.
        		File toDir = Files.createTempDir();
				String tempProjectPath = ProjectExporter.extractReadyApiProjectFromProjectZip(zipPackage, toDir, ProjectExporter.OverwriteMode.PROMPT );
				//Move the extracted project file to an available file name in the same directory.
				tempProjectPath = copyDownloadedProjectAndGetNewPath(tempProjectPath);

				WsdlProject tempProject = createProject(tempProjectPath);
	            WsdlProject project = (WsdlProject) ModelSupport.findModelItemById(tempProject.getId(), workspace);
	            List<MockService> tempMockServices = getMockServicesByProject(tempProject);
	            if (project != null) {
	            	boolean containAnyNewMock = false;
	            	// Any downloaded mock service whose ID is absent from the existing project
	            	// sends the whole download to the new-IDs path without asking; the prompt
	            	// appears only when every downloaded ID is already present.
	            	for (MockService mock : tempMockServices) {
						if (ModelSupport.findModelItemById(mock.getId(), project) == null) {
							containAnyNewMock = true;
						}
					}
	            	if (containAnyNewMock) {
	            		return createNewIdsAndSaveProject(tempProjectPath);
	            	}
	            	
                	// The returned index follows the option order 0, 1, 2. Closing the dialog
                	// yields -1, which aborts like the third option.
                	switch (promptReplaceNewAbort(project.getName())) {
						case CREATE_VIRT_IN_NEW_PROJECT:
							return createNewIdsAndSaveProject(tempProjectPath);
						case REPLACE_OLD_VIRT:
							// Old services with matching IDs are removed and the project saved,
							// then the downloaded services are rebuilt from their in-memory
							// configs, so the temp file can be deleted before the final save.
							removeOldVirtsFromProject(tempMockServices, project);
							project.save();
							injectDownloadedVirtsIntoProject(tempMockServices, project);
							deleteFileByLocation(tempProjectPath);
							project.save();
							return project.getPath();
						case JOptionPane.CLOSED_OPTION:
						case ABORT_OPERATION:
							return null;
						default:
							throw new UnsupportedOperationException("There are no more options than CREATE_VIRT_IN_NEW_PROJECT, REPLACE_OLD_VIRT or ABORT_OPERATION for dialog, something is wrong.");
					}
	            	
	            } else {
	            	// No workspace project has this ID, so a standalone copy with fresh IDs is
	            	// saved.
	            	return createNewIdsAndSaveProject(tempProjectPath);
	            }
        } catch(IOException ie) {
        	log.warn("Unable to check requirements for downloading Virt Project", ie);
        } 
        return null;
	}

	private static List<MockService> getMockServicesByProject(WsdlProject tempProject) {
		List<MockService> tempMockServices = new ArrayList<MockService>();
		// Collects the downloaded services into a new list used by the ID checks, removal and
		// injection.
		for (MockService mock : tempProject.getAllMockServices().values()) {
			tempMockServices.add(mock);
		}
		return tempMockServices;
	}
	
	private static void removeOldVirtsFromProject(List<MockService> tempMockServices, WsdlProject project) {
		for (MockService tempMockService : tempMockServices) {
			for (MockService orig : project.getAllMockServices().values()) {
				// Services are matched by ID; break stops at the first match, so at most one
				// existing service is removed per downloaded one.
				if (tempMockService.getId().equals(orig.getId())) {
					project.removeMockService(orig);
					break;
				}
			}
		}
	}
	
	private static void injectDownloadedVirtsIntoProject(List<MockService> tempMockServices, WsdlProject project) {
    	for (MockService mock : tempMockServices) {
			// REST services are built from the downloaded config and their config is also appended
			// to the project's REST mock list; WSDL services are built and added without that
			// append, and other service types are skipped.
			if (mock instanceof RestMockService) {
				RestMockService restMockService = project.buildRestMockService(((RestMockService)mock).getConfig());
				project.addRestMockService(restMockService);
                project.getConfig().getRestMockServiceList().add( restMockService.getConfig() );
				project.fireMockServiceAdded(restMockService);
			} else if (mock instanceof WsdlMockService) {
				WsdlMockService wsdlMock = project.buildWsdlMockService(((WsdlMockService)mock).getConfig());
				project.addWsdlMockService(wsdlMock);
				project.fireMockServiceAdded(wsdlMock);
			}
		}
	}

	private static String copyDownloadedProjectAndGetNewPath(String tempProjectPath) throws IOException {
		// The path must contain File.separator, otherwise substring(0, -1) throws. For
		// /tmp/x/proj.xml baseDir becomes /tmp/x/ and the file moves to
		// /tmp/x/ready-api-project.xml, or ready-api-project-1.xml if that name is taken.
		int indexOfProjectName = tempProjectPath.lastIndexOf(File.separator);
		String baseDir = tempProjectPath.substring(0, indexOfProjectName);
		baseDir += File.separator;
		File temp = new File(findAvailableFilename(baseDir+"ready-api-project", ".xml"));
		try {
			Files.move( new File(tempProjectPath), temp);
		} catch (IOException e) {
			log.error("Unable to copy expanded file to project-file");
			// Logged and rethrown, so the caller's IOException handler returns null.
			throw e;
		}
		return temp.getPath();
	}

    private static int promptReplaceNewAbort(String projectName) {
        Object[] options = {
				"Create new project",
				"Replace old Virt",
                "Abort operation"};
        return JOptionPane.showOptionDialog(
                UISupport.getMainFrame(),
				"This virt already exists in [" + projectName + "]\n"
				+ "\n"
				+ "- By creating a new Virt then any dependencies like datasources are also downloaded.\n"
				+ " A new Virt is created which will be unable to update the original remote Virt.\n"
				+ "\n\n"
				+ "- By replacing the local Virt then any modifications to the local Virt is deleted\n"
				+ " but the project is kept intact and will still be able to replace the remote Virt\n"
				+ "\n"
				+ "\nWhat should happen to the Virt?",
				"Downloaded Virt already exists",
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[ABORT_OPERATION]);
    }
	
    private static WsdlProject createProject(String path) throws SoapUIException {
        try {
        		// XmlException and IOException from loading are wrapped in SoapUIException, the
        		// one checked type the callers handle.
        		return new WsdlProject( path );
        } catch (XmlException | IOException e) {
	        throw new SoapUIException("Unable to create SoapUI Project from location " + path, e);
	    }
    }

	private static String findAvailableFilename(String filename, String extension) {
		int i = 1;
		String candidate = filename + extension;
		// Tries base.xml, then base-1.xml, base-2.xml and so on, returning the first name with no
		// existing file.
		while (new File(candidate).exists()) {
			candidate = filename + "-" + i + extension;
			i++;
		}
		return candidate;
	}
    
	private static String createNewIdsAndSaveProject(String tempProjectPath) {
		String saveToPath = null;
		File dir = UISupport.getFileDialogs().saveAsDirectory(null, "Select directory for downloaded Virt Project", null);
		// Cancelling the dialog or choosing a directory that does not exist abandons the import
		// with null.
		if (dir != null && dir.exists()) {
			saveToPath = dir.getAbsolutePath() + (File.separator + "ready-api-project");
			saveToPath = findAvailableFilename(saveToPath, ".xml");
		} else {
			return null;
		}
		
		try {
			WsdlProjectPro project = new WsdlProjectPro(tempProjectPath);
			
			// Fresh IDs keep the copy from matching the existing workspace project, so
			// projectAlreadyExistsInWorkspace lets it be imported.
			ModelSupport.createNewIds(project);

			File fromDir = getDirectoryFromPath(tempProjectPath);
			File toDir = getDirectoryFromPath(saveToPath);
			// Non-XML files from the temp directory are moved next to the new project file before
			// it is saved; the temp project file is deleted afterwards.
			copyDependencies(fromDir, toDir);
			
			project.saveIn(new File(saveToPath));
			deleteFileByLocation(tempProjectPath);
			return saveToPath;
		} catch (XmlException | SoapUIException | IOException e) {
			log.error("Unable to create new IDs for project with Virts", e);
		}
		return null;
	}
	
	private static File getDirectoryFromPath(String projectPath) {
		File file = new File(projectPath);
		if (file.isDirectory()) {
			return file;
		}
		String projectFullPath = file.getPath();
		// A non-directory path is cut at its last separator, so /d/p.xml gives /d.
		String projectFolderPath = projectFullPath.substring(0, projectFullPath.lastIndexOf(File.separator));
		return new File(projectFolderPath);
	}

	private static void copyDependencies(File fromDir, File toDir) {
		File[] dependentResourcesDir = fromDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// Every entry whose name does not end in .xml counts as a dependency,
				// subdirectories included.
				return !pathname.getName().endsWith(".xml");
			}});
		
		for (File dependent : dependentResourcesDir) {
			try {
				boolean overrideOld = true;
				File target = new File(toDir.getPath() + File.separator + dependent.getName());
				// An existing target is overwritten only if the user confirms; otherwise that
				// dependency stays in the temp directory.
				if (target.exists()) {
					overrideOld = UISupport.confirm(
						"Dependency " + target.getPath() + " already exists.\n" +
						"Would you like to overwrite it?\n",
						"Overwrite file?"
					);
				} 
				if (overrideOld) {
					Files.move(dependent, target);
				}
		    } catch(IOException ie) {
		        log.error("Unable to move project to target directory", ie);
		    } 			
		}
	}
	
	private static void deleteFileByLocation(String path) {
		File file2delete = new File(path);
		// The boolean result of delete is ignored, so a file that stays behind raises no error.
		file2delete.delete();
	}
}
