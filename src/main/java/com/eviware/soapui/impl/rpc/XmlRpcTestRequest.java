/*
 * Test-step request for XML-RPC that keeps its request config and its assertions inside the owning
 * step's XmlRpcStepConfig, so both are stored with the step. Setting a non-null response runs the
 * assertions against a message exchange built from this request. The response body is the
 * assertable content, and getAssertableContentAsXml gives the response's XML form.
 */
package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.config.XmlRpcRequestConfig;
import com.eviware.soapui.config.XmlRpcStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlSubmit;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertionsSupport;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.TestStep;

/**
 * The request of an XML-RPC test step; its assertions are kept in the step config and run on each
 * response that is set.
 */
public class XmlRpcTestRequest extends XmlRpcRequest implements TestRequest, AssertionsSupport.Delegating
{
	private final XmlRpcTestStepRequest testStep;
	private final AssertionsSupport assertionsSupport;

	public XmlRpcTestRequest( XmlRpcMethod method, XmlRpcRequestConfig config, XmlRpcTestStepRequest testStep,
			boolean forLoadTest )
	{
		// With no config given, a new request element is first added to the step config;
		// stepConfig is static, so it can be called before super.
		super( method, config != null ? config : stepConfig( testStep ).addNewRequest(), testStep );
		this.testStep = testStep;
		XmlRpcStepConfig stepConfig = stepConfig( testStep );
		// The assertion list lives in the step config, and AssertionsSupport adds and removes
		// entries there through the two method references.
		assertionsSupport = new AssertionsSupport( this, stepConfig.getAssertionList(), stepConfig::insertNewAssertion,
				stepConfig::removeAssertion );
	}

	private static XmlRpcStepConfig stepConfig( XmlRpcTestStepRequest testStep )
	{
		return ( XmlRpcStepConfig )testStep.getConfig().getConfig();
	}

	public WsdlSubmit<XmlRpcRequest> submit( SubmitContext context, boolean async )
	{
		WsdlSubmit<XmlRpcRequest> submit = new WsdlSubmit<XmlRpcRequest>( this, context );
		submit.run();
		return submit;
	}

	public void setResponse( HttpResponse response, SubmitContext context )
	{
		// A null response is still passed on, but no assertions run on it.
		setResponse( response );
		if( response != null )
			assertResponse( context );
	}

	public void assertResponse( SubmitContext context )
	{
		assertionsSupport.assertResponse( createMessageExchange(), context );
	}

	public AssertionsSupport getAssertionsSupport()
	{
		return assertionsSupport;
	}

	public String getAssertableContentAsXml()
	{
		// Null when no response has been set yet, instead of failing on the missing response.
		return getResponse() == null ? null : getResponse().getContentAsXml();
	}

	public String getAssertableContent()
	{
		return getResponseContent();
	}

	public String getDefaultAssertableContent()
	{
		return "";
	}

	public ModelItem getModelItem()
	{
		return testStep;
	}

	public TestStep getTestStep()
	{
		return testStep;
	}

	public Interface getInterface()
	{
		return getOperation() == null ? null : getOperation().getInterface();
	}
}
