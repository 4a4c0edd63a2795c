// Stand-in for the platform's response read from an HTTP method: status, headers and body taken from the method.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.types.StringToStringMap;

import java.io.IOException;

import org.apache.http.Header;

public abstract class BaseHttpResponse extends HttpResponse {
    public BaseHttpResponse(ExtendedHttpMethod method, AbstractHttpRequestInterface<?> request, PropertyExpansionContext context) {
        super(request, method instanceof HttpStatusHolder ? ((HttpStatusHolder) method).getResponseStatusCode() : 0,
                headers(method), body(method), method.getResponseContentType(),
                method.getResponseCharSet() == null ? "UTF-8" : method.getResponseCharSet(), method.getTimeTaken());
    }

    private static StringToStringMap headers(ExtendedHttpMethod method) {
        StringToStringMap headers = new StringToStringMap();
        for (Header header : method.getAllResponseHeaders()) {
            headers.put(header.getName(), header.getValue());
        }
        return headers;
    }

    private static byte[] body(ExtendedHttpMethod method) {
        try {
            return method.getResponseBody();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    public abstract void setResponseContent(String content);

    public abstract byte[] getRawRequestData();
}
