/*
 * Creates WsdlProjectPro projects for a path and workspace.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.project.ProjectFactory;

public class WsdlProjectProFactory implements ProjectFactory<WsdlProjectPro>
{
	public WsdlProjectPro createNew( String path, WorkspaceImpl workspace )
	{
		return new WsdlProjectPro( path, workspace );
	}
}
