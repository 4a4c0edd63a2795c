// Stand-in for the platform's HTTP response: status, headers and body of one sent request.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.support.types.StringToStringMap;

import java.io.UnsupportedEncodingException;

/**
 * A concrete class holding fixed values in this stub, whereas SoapUI declares HttpResponse as an
 * interface that its response classes implement.
 */
public class HttpResponse implements Response {
    private final Request request;
    private final int statusCode;
    private final StringToStringMap responseHeaders;
    private final byte[] rawData;
    private final String contentType;
    private final String charset;
    private final long timeTaken;

    public HttpResponse(Request request, int statusCode, StringToStringMap responseHeaders, byte[] rawData,
                        String contentType, String charset, long timeTaken) {
        this.request = request;
        this.statusCode = statusCode;
        this.responseHeaders = responseHeaders;
        this.rawData = rawData;
        this.contentType = contentType;
        this.charset = charset;
        this.timeTaken = timeTaken;
    }

    public Request getRequest() {
        return request;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public StringToStringMap getResponseHeaders() {
        return responseHeaders;
    }

    public byte[] getRawResponseData() {
        return rawData;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentAsString() {
        try {
            return new String(rawData, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(rawData);
        }
    }

    public String getContentAsXml() {
        return getContentAsString();
    }

    public long getContentLength() {
        return rawData == null ? 0 : rawData.length;
    }

    public long getTimeTaken() {
        return timeTaken;
    }
}
