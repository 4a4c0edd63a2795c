// Stand-in for the platform's holder of an HTTP response status.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

public interface HttpStatusHolder {
    int getResponseStatusCode();

    String getResponseStatusLine();
}
