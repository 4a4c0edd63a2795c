// Stand-in for the platform's external file a model item depends on.
package com.eviware.soapui.impl.wsdl.support;

public interface ExternalDependency {
}
