package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;

/**
 * Definition of an XML-RPC service: the server URL its methods were listed from.
 */
public class XmlRpcDefinitionContext extends AbstractDefinitionContext
{
	public XmlRpcDefinitionContext( String definition, XmlRpcService service )
	{
		super( definition );
	}
}
