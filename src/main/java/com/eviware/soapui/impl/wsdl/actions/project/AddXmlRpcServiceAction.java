package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.rpc.XmlRpcServiceBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Asks for the URL of an XML-RPC server and adds its methods to the project as an XML-RPC service.
 */
public class AddXmlRpcServiceAction extends AbstractSoapUIAction<WsdlProject>
{
	public AddXmlRpcServiceAction()
	{
		super( "Add XML-RPC Service", "Adds the methods of an XML-RPC server to this project" );
	}

	public void perform( WsdlProject project, Object param )
	{
		String url = UISupport.prompt( "URL of the XML-RPC server", "Add XML-RPC Service", "http://" );
		if( url == null )
			return;
		try
		{
			XmlRpcServiceBuilder.CreateService( project, url.trim() );
		}
		catch( Exception e )
		{
			UISupport.showErrorMessage( e );
		}
	}
}
