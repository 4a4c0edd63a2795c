/*
 * Imports a project file into the workspace, either from a path given as the action parameter or
 * from a file-or-directory dialog, and then selects the imported project or shows an error.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.SoapUIExtensionClassLoader;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;

import java.io.File;

@ActionConfiguration( targetType = Workspace.class )
public class ProImportWsdlProjectAction extends ImportWsdlProjectAction
{
	/**
	 * Absolute path of the last chosen file; its parent folder is where the dialog opens on the
	 * next call.
	 */
	private String lastPath;

	@Override
	public void perform( Workspace workspace, Object param )
	{
		File file = null;
		if( param == null )
		{
			// Until a file has been chosen once, the dialog opens in the parent folder of the
			// workspace path.
			file = UISupport.getFileDialogs().openFileOrDirectory( this, messages.get( "prompt.title" ),
					new File( lastPath == null ? workspace.getPath() : lastPath ).getParentFile() );
		}
		else
		{
			file = new File( param.toString() );
		}

		if( file == null )
			return;

		String absolutePath = file.getAbsolutePath();
		if( absolutePath == null )
			return;

		lastPath = file.getAbsolutePath();

		SoapUIExtensionClassLoader.SoapUIClassLoaderState state = SoapUIExtensionClassLoader.ensure();
		try
		{
			// A project of any other type fails this cast, and the resulting exception is shown by
			// the catch below.
			WsdlProjectPro project = ( WsdlProjectPro )workspace.importProject( absolutePath );
			if( project == null || project.isDisabled() )
			{
				UISupport.showErrorMessage( "Invalid project file: " + absolutePath + "\n" + "Please try again." );
			}
			else
			{
				UISupport.select( project );
			}
		}
		catch( Exception ex )
		{
			UISupport.showErrorMessage( ex );
		}
		finally
		{
			// Restoring in finally puts back the class loader state taken from ensure, even when
			// the import throws.
			state.restore();
		}
	}

}
