package com.eviware.soapui.impl.support;

public class EndpointSupportPro extends EndpointSupport
{
}
