/*
 * Interface listener that ignores additions; on a removal it looks up the operation's project and,
 * for a composite project, the file that stores the operation.
 */
package com.eviware.soapui.impl.rest;

import java.io.File;

import com.eviware.soapui.impl.support.loadsave.CompositeProjectSaver;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.iface.InterfaceListener;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.support.ModelSupport;

/**
 * In composite projects a removed operation's file is deleted with it.
 */
public class CompositeProjectInterfaceListener implements InterfaceListener
{
	public void operationAdded( Operation operation )
	{
	}

	public void operationRemoved( Operation operation )
	{
		// Assumes the project is a WsdlProjectPro; any other project type throws
		// ClassCastException.
		if( ( ( WsdlProjectPro )ModelSupport.getModelItemProject( operation ) ).isComposite() )
		{
			File file = CompositeProjectSaver.getModelItemFile( operation );
			// Only a file that exists is deleted.
			if( file.exists() )
				file.delete();
		}
	}
}
