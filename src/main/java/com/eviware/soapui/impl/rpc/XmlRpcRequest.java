/*
 * Request model item for an XML-RPC method, whose endpoint defaults to the definition of the
 * method's service.
 */
package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.config.XmlRpcRequestConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.ModelItem;

/**
 * A methodCall posted as text/xml to the endpoint of an XML-RPC method's service.
 */
public class XmlRpcRequest extends AbstractHttpRequest<XmlRpcRequestConfig>
{
	private final XmlRpcMethod method;

	public XmlRpcRequest( XmlRpcMethod method, XmlRpcRequestConfig config, ModelItem parent )
	{
		super( config, parent, "/xml_rpc_request.png" );
		this.method = method;
		// Only a missing endpoint is filled in, so an endpoint already in the config is kept; with
		// no method the endpoint is left as it is.
		if( getEndpoint() == null && method != null )
			setEndpoint( method.getInterface().getDefinition() );
	}

	public XmlRpcMethod getOperation()
	{
		return method;
	}
}
