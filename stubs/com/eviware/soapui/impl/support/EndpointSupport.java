// Stand-in for the platform's endpoint support of a project.
package com.eviware.soapui.impl.support;

public class EndpointSupport {
}
