/*
 * Test-step factory for XML-RPC request steps. buildTestStep wraps an existing config in an
 * XmlRpcTestStepRequest. createNewTestStep lists the project's XML-RPC methods and prompts for
 * one. It then returns a config that names the method's service and operation and holds a
 * generated methodCall as its content.
 */
package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.config.XmlRpcStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.UISupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds XML-RPC request steps. A new step asks for one method of the project's XML-RPC services and
 * starts with a request generated from it.
 */
public class XmlRpcTestStepFactory extends WsdlTestStepFactory
{
	public static final String XMLRPC_TYPE = "xmlrpcrequest";

	public XmlRpcTestStepFactory()
	{
		super( XMLRPC_TYPE, "XML-RPC Request", "Sends an XML-RPC methodCall to a method of an XML-RPC service" );
	}

	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new XmlRpcTestStepRequest( testCase, config, forLoadTest );
	}

	/**
	 * Null when the project has no XML-RPC method or the choice is cancelled.
	 */
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		List<String> names = new ArrayList<String>();
		List<XmlRpcMethod> methods = new ArrayList<XmlRpcMethod>();
		// Only XmlRpcService interfaces contribute. The names and methods lists are filled in the
		// same step, so an index in one matches the other; for example, "Calc - add" in names sits
		// at the same position as the add method in methods.
		for( Interface iface : testCase.getTestSuite().getProject().getInterfaceList() )
		{
			if( iface instanceof XmlRpcService )
			{
				for( Operation operation : iface.getOperationList() )
				{
					names.add( iface.getName() + " - " + operation.getName() );
					methods.add( ( XmlRpcMethod )operation );
				}
			}
		}
		if( methods.isEmpty() )
		{
			UISupport.showErrorMessage( "Missing XML-RPC methods in project" );
			return null;
		}
		Object choice = UISupport.prompt( "Select XML-RPC method to invoke", "New XML-RPC Request", names.toArray() );
		if( choice == null )
			return null;
		// indexOf returns the first match, so when two services share both a name and a method
		// name, the first listed method is taken.
		XmlRpcMethod method = methods.get( names.indexOf( choice ) );

		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( XMLRPC_TYPE );
		config.setName( name );
		// changeType turns the generic step config element into an XmlRpcStepConfig, so the
		// service, operation and content fields can be set on it.
		XmlRpcStepConfig stepConfig = ( XmlRpcStepConfig )config.addNewConfig().changeType( XmlRpcStepConfig.type );
		stepConfig.setService( method.getInterface().getName() );
		stepConfig.setOperation( method.getName() );
		stepConfig.setRequestContent( method.createRequest( false ) );
		return config;
	}
}
