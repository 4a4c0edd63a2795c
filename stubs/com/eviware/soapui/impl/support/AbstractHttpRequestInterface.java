// Stand-in for the platform's HTTP request interface.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.model.iface.Request;

public interface AbstractHttpRequestInterface<T> extends Request {
}
