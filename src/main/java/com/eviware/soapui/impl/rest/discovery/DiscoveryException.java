/*
 * Unchecked exception that carries a discovery failure as its cause.
 */
package com.eviware.soapui.impl.rest.discovery;

public class DiscoveryException extends RuntimeException
{
	public DiscoveryException( Throwable cause )
	{
		super( cause );
	}
}
