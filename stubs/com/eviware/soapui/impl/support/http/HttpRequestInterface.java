// Stand-in for the platform's HTTP request interface: a request with named parameters.
package com.eviware.soapui.impl.support.http;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.support.types.StringToStringMap;

public interface HttpRequestInterface<T> extends AbstractHttpRequestInterface<T> {
    StringToStringMap getParams();
}
