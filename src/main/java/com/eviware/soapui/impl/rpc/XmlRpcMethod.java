/*
 * Model item for one method of an XML-RPC service, backed by an XmlRpcMethodConfig and owned by
 * the XmlRpcService that getInterface returns. Its parameter type list drives createRequest, which
 * the step factory uses as the starting content of new XML-RPC test steps.
 */
package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.config.XmlRpcMethodConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.iface.Operation;

/**
 * One method of an XML-RPC service with its result and parameter types.
 */
public class XmlRpcMethod extends AbstractWsdlModelItem<XmlRpcMethodConfig> implements Operation
{
	private final XmlRpcService service;

	public XmlRpcMethod( XmlRpcService service, XmlRpcMethodConfig config )
	{
		super( config, service, "/xml_rpc_method.png" );
		this.service = service;
	}

	public XmlRpcService getInterface()
	{
		return service;
	}

	/**
	 * A methodCall with one "?" placeholder value per parameter type.
	 */
	public String createRequest( boolean buildOptional )
	{
		// The method name goes through XmlRpc.escape, so any &, < or > in it becomes an entity and
		// the call stays well-formed XML.
		StringBuilder request = new StringBuilder( "<?xml version=\"1.0\"?>\n<methodCall>\n   <methodName>" )
				.append( XmlRpc.escape( getName() ) ).append( "</methodName>\n   <params>\n" );
		for( String type : getConfig().getParameterList() )
		{
			// Containers get an empty shell instead of a placeholder, so a parameter list of int
			// then struct yields <int>?</int> and then <struct/>, each wrapped in its own param
			// and value.
			String value = type.equals( "struct" ) ? "<struct/>" : type.equals( "array" ) ? "<array><data/></array>"
					: "<" + type + ">?</" + type + ">";
			request.append( "      <param><value>" ).append( value ).append( "</value></param>\n" );
		}
		return request.append( "   </params>\n</methodCall>" ).toString();
	}
}
