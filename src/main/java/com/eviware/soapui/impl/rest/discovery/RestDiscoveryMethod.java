package com.eviware.soapui.impl.rest.discovery;

/**
 * How REST requests are captured for discovery: through the recording proxy or from the
 * internal browser's traffic.
 */
public enum RestDiscoveryMethod
{
	PROXY, INTERNAL_BROWSER
}
