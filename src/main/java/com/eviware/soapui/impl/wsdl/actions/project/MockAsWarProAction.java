package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.tools.MockAsWarPro;

import java.io.File;
import java.io.IOException;

/**
 * Packs the project's mock services as a web application folder and WAR file beside it, with the
 * script library of the settings under WEB-INF/scripts when one is set.
 */
public class MockAsWarProAction extends AbstractSoapUIAction<WsdlProjectPro>
{
	public MockAsWarProAction()
	{
		super( "Deploy As War", "Deploys the project's mock services as a WAR file" );
	}

	public void perform( WsdlProjectPro project, Object param )
	{
		String warDir = UISupport.prompt( "Folder for the web application", getName(),
				new File( new File( project.getPath() ).getParentFile(), project.getName() + "-war" ).getPath() );
		if( !StringUtils.hasContent( warDir ) )
			return;

		String scriptLibrary = SoapUI.getSettings().getString( "Script Library", null );
		try
		{
			new MockAsWarPro( project.getPath(), null, warDir, warDir + ".war", false, false, false, null,
					StringUtils.hasContent( scriptLibrary ), scriptLibrary, false, project ).createMockAsWarArchive();
		}
		catch( IOException e )
		{
			UISupport.showErrorMessage( e );
		}
	}
}
