// Stand-in for the platform's exchange recorded by the HTTP monitor, matched to an operation of the project.
package com.eviware.soapui.impl.wsdl.monitor;

import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WsdlMonitorMessageExchange implements MessageExchange {
    private static final Pattern BODY_ELEMENT = Pattern.compile("<(?:[\\w-]+:)?Body[^>]*>\\s*<(?:[\\w-]+:)?([\\w-]+)");
    private final WsdlProject project;
    private final String interfaces;
    private final String targetUrl;
    private final String requestMethod;
    private final StringToStringsMap requestHeaders;
    private final byte[] requestData;
    private final String responseStatusLine;
    private final StringToStringsMap responseHeaders;
    private final byte[] responseData;
    private final long timeTaken;

    public WsdlMonitorMessageExchange(WsdlProject project, String interfaces, String targetUrl, String requestMethod,
                                      StringToStringsMap requestHeaders, byte[] requestData, String responseStatusLine,
                                      StringToStringsMap responseHeaders, byte[] responseData, long timeTaken) {
        this.project = project;
        this.interfaces = interfaces;
        this.targetUrl = targetUrl;
        this.requestMethod = requestMethod;
        this.requestHeaders = requestHeaders;
        this.requestData = requestData;
        this.responseStatusLine = responseStatusLine;
        this.responseHeaders = responseHeaders;
        this.responseData = responseData;
        this.timeTaken = timeTaken;
    }

    public ModelItem getModelItem() {
        Operation operation = getOperation();
        return operation == null ? project : operation;
    }

    public Operation getOperation() {
        String path;
        try {
            path = new URL(targetUrl).getPath();
        } catch (MalformedURLException e) {
            return null;
        }
        String soapAction = requestHeaders.getCaseInsensitive("SOAPAction", "").replace("\"", "");
        Matcher body = BODY_ELEMENT.matcher(getRequestContent());
        String bodyElement = body.find() ? body.group(1) : null;
        for (Interface iface : project.getInterfaceList()) {
            if (interfaces != null && !Arrays.asList(interfaces.split(",")).contains(iface.getName())) {
                continue;
            }
            for (Operation operation : iface.getOperationList()) {
                if (operation instanceof RestResource ? path.endsWith(((RestResource) operation).getPath())
                        : operation instanceof WsdlOperation && (soapAction.length() > 0
                        && soapAction.equals(((WsdlOperation) operation).getAction()) || operation.getName().equals(bodyElement))) {
                    return operation;
                }
            }
        }
        return null;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public String getResponseStatusLine() {
        return responseStatusLine;
    }

    public StringToStringsMap getRequestHeaderValues() {
        return requestHeaders;
    }

    public StringToStringsMap getResponseHeaderValues() {
        return responseHeaders;
    }

    public byte[] getRawRequestData() {
        return requestData;
    }

    public String getRequestContent() {
        return new String(requestData, StandardCharsets.UTF_8);
    }

    public String getRequestContentAsXml() {
        return getRequestContent();
    }

    public String getResponseContent() {
        return new String(responseData, StandardCharsets.UTF_8);
    }

    public String getResponseContentAsXml() {
        return getResponseContent();
    }

    private static StringToStringMap firstValues(StringToStringsMap headers) {
        StringToStringMap result = new StringToStringMap();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                result.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        return result;
    }

    public StringToStringMap getRequestHeaders() {
        return firstValues(requestHeaders);
    }

    public StringToStringMap getResponseHeaders() {
        return firstValues(responseHeaders);
    }

    public byte[] getRawResponseData() {
        return responseData;
    }

    public boolean hasResponse() {
        return responseStatusLine != null;
    }

    public long getTimeTaken() {
        return timeTaken;
    }
}
