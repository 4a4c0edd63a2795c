// Stand-in for the platform's HTTP transport: sends a request with HttpClient 4.1, running its request filters around it.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.wsdl.submit.RequestFilter;
import com.eviware.soapui.impl.wsdl.submit.RequestTransport;
import com.eviware.soapui.impl.wsdl.submit.filters.EndpointStrategyRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.filters.HttpAuthenticationRequestFilter;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringMap;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpClientRequestTransport implements RequestTransport {
    public static final String HTTP_METHOD = "httpMethod";
    public static final String HTTP_STATE = "#HTTP_STATE";
    public static final String RESPONSE = "httpResponse";

    private final List<RequestFilter> filters = new ArrayList<RequestFilter>();
    private final DefaultHttpClient httpClient;

    public HttpClientRequestTransport() {
        ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager();
        connectionManager.setMaxTotal(200);
        connectionManager.setDefaultMaxPerRoute(50);
        httpClient = new DefaultHttpClient(connectionManager);
        addRequestFilter(new HttpAuthenticationRequestFilter());
        addRequestFilter(new EndpointStrategyRequestFilter());
    }

    public synchronized void addRequestFilter(RequestFilter filter) {
        filters.add(filter);
    }

    public synchronized void removeRequestFilter(RequestFilter filter) {
        filters.remove(filter);
    }

    public synchronized void replaceRequestFilter(Class<? extends RequestFilter> filterClass, RequestFilter filter) {
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).getClass() == filterClass) {
                filters.set(i, filter);
            }
        }
    }

    private synchronized List<RequestFilter> getFilters() {
        List<RequestFilter> result = new ArrayList<RequestFilter>(filters);
        result.addAll(SoapUI.getListenerRegistry().getListeners(RequestFilter.class));
        return result;
    }

    public Response sendRequest(SubmitContext context, Request request) throws Exception {
        String methodName = StringUtils.hasContent(request.getMethod()) ? request.getMethod().toUpperCase() : "POST";
        HttpRequestBase httpMethod = createMethod(methodName);
        String url = PropertyExpander.expandProperties(context, request.getEndpoint());
        httpMethod.setURI(new URI(request instanceof HttpRequestInterface ? withParams(url, ((HttpRequestInterface<?>) request).getParams(), context) : url));

        StringToStringMap headers = request.getRequestHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                httpMethod.addHeader(header.getKey(), PropertyExpander.expandProperties(context, header.getValue()));
            }
        }
        String content = request.getRequestContent();
        if (httpMethod instanceof HttpEntityEnclosingRequestBase && content != null) {
            StringEntity entity = new StringEntity(PropertyExpander.expandProperties(context, content), "UTF-8");
            String mediaType = StringUtils.hasContent(request.getMediaType()) ? request.getMediaType() : "text/xml";
            entity.setContentType(mediaType + "; charset=UTF-8");
            ((HttpEntityEnclosingRequestBase) httpMethod).setEntity(entity);
        }

        HttpContext httpState = new BasicHttpContext();
        context.setProperty(HTTP_METHOD, httpMethod);
        context.setProperty(HTTP_STATE, httpState);
        List<RequestFilter> requestFilters = getFilters();
        for (RequestFilter filter : requestFilters) {
            filter.filterRequest(context, request);
        }

        try {
            long start = System.currentTimeMillis();
            org.apache.http.HttpResponse httpResponse = httpClient.execute(httpMethod, httpState);
            HttpEntity entity = httpResponse.getEntity();
            byte[] data = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
            long timeTaken = System.currentTimeMillis() - start;

            StringToStringMap responseHeaders = new StringToStringMap();
            for (Header header : httpResponse.getAllHeaders()) {
                responseHeaders.put(header.getName(), header.getValue());
            }
            String charset = entity == null ? null : EntityUtils.getContentCharSet(entity);
            HttpResponse response = new HttpResponse(request, httpResponse.getStatusLine().getStatusCode(),
                    responseHeaders, data, entity == null || entity.getContentType() == null ? null
                    : entity.getContentType().getValue(), charset == null ? "UTF-8" : charset, timeTaken);
            context.setProperty(RESPONSE, response);
            return response;
        } finally {
            for (RequestFilter filter : requestFilters) {
                filter.afterRequest(context, request);
            }
        }
    }

    // Template parameters go into the path where it names them as {name}, the others with a value into the query.
    private static String withParams(String url, StringToStringMap params, SubmitContext context) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            String value = URLEncoder.encode(PropertyExpander.expandProperties(context, param.getValue()), "UTF-8").replace("+", "%20");
            if (url.contains("{" + param.getKey() + "}")) {
                url = url.replace("{" + param.getKey() + "}", value);
            } else if (value.length() > 0) {
                query.append(query.length() == 0 && !url.contains("?") ? '?' : '&').append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(value);
            }
        }
        return url + query;
    }

    public void abortRequest(SubmitContext context) {
        HttpRequestBase httpMethod = (HttpRequestBase) context.getProperty(HTTP_METHOD);
        if (httpMethod != null) {
            httpMethod.abort();
        }
    }

    private static HttpRequestBase createMethod(final String methodName) {
        if ("POST".equals(methodName) || "PUT".equals(methodName) || "PATCH".equals(methodName)) {
            return new HttpEntityEnclosingRequestBase() {
                public String getMethod() {
                    return methodName;
                }
            };
        }
        return new HttpRequestBase() {
            public String getMethod() {
                return methodName;
            }
        };
    }
}
