// Stand-in for the platform's HTTP method with timing, limits, failure state and the read response.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

import com.eviware.soapui.impl.wsdl.submit.transports.http.support.metrics.SoapUIMetrics;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.net.ssl.SSLSession;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public interface ExtendedHttpMethod extends HttpUriRequest {
    void setDumpFile(String file);

    void afterReadResponse(SSLSession session);

    String getResponseCharSet();

    HttpEntity getRequestEntity();

    long getMaxSize();

    void setMaxSize(long limit);

    long getResponseReadTime();

    long getResponseReadTimeNanos();

    boolean hasResponse();

    void afterWriteRequest();

    void initStartTime();

    long getTimeTaken();

    long getStartTime();

    SSLInfo getSSLInfo();

    String getResponseContentType();

    URL getURL() throws MalformedURLException;

    Throwable getFailureCause();

    boolean isFailed();

    void setFailed(Throwable failureCause);

    byte[] getDecompressedResponseBody() throws IOException;

    void setDecompress(boolean decompress);

    void setURI(URI uri);

    void setHttpResponse(HttpResponse response);

    HttpResponse getHttpResponse();

    boolean hasHttpResponse();

    byte[] getResponseBody() throws IOException;

    String getResponseBodyAsString() throws IOException;

    SoapUIMetrics getMetrics();

    Header[] getAllResponseHeaders();
}
