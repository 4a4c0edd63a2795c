// Stand-in for the platform's shared state of an HTTP method: timing, limits, SSL info, failure and the read response.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

import com.eviware.soapui.impl.wsdl.submit.transports.http.support.metrics.SoapUIMetrics;

import java.io.IOException;

import javax.net.ssl.SSLSession;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class HttpMethodSupport {
    private String dumpFile;
    private long maxSize;
    private long startTime;
    private long writeDoneNanos;
    private long readDoneNanos;
    private long timeTaken;
    private SSLInfo sslInfo;
    private Throwable failureCause;
    private boolean decompress = true;
    private HttpResponse httpResponse;
    private final SoapUIMetrics metrics = new SoapUIMetrics();

    public String getDumpFile() {
        return dumpFile;
    }

    public void setDumpFile(String dumpFile) {
        this.dumpFile = dumpFile;
    }

    public void initStartTime() {
        startTime = System.currentTimeMillis();
        writeDoneNanos = System.nanoTime();
    }

    public void afterWriteRequest() {
        writeDoneNanos = System.nanoTime();
    }

    public void afterReadResponse(SSLSession session) {
        readDoneNanos = System.nanoTime();
        timeTaken = System.currentTimeMillis() - startTime;
        sslInfo = session == null ? null : new SSLInfo(session);
        metrics.setReadTimes(writeDoneNanos, readDoneNanos);
    }

    public String getResponseCharset() {
        return httpResponse == null || httpResponse.getEntity() == null ? null
                : EntityUtils.getContentCharSet(httpResponse.getEntity());
    }

    public long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public long getResponseReadTime() {
        return getResponseReadTimeNanos() / 1000000;
    }

    public long getResponseReadTimeNanos() {
        return readDoneNanos - writeDoneNanos;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public long getStartTime() {
        return startTime;
    }

    public SSLInfo getSSLInfo() {
        return sslInfo;
    }

    public Throwable getFailureCause() {
        return failureCause;
    }

    public boolean isFailed() {
        return failureCause != null;
    }

    public void setFailed(Throwable failureCause) {
        this.failureCause = failureCause;
    }

    /**
     * Returns the entity bytes exactly as read and ignores the decompress flag, the max size and
     * the dump file, whereas SoapUI's method support decompresses the body by the response's
     * content encoding when decompress is on.
     */
    public byte[] getDecompressedResponseBody() throws IOException {
        return httpResponse == null || httpResponse.getEntity() == null ? null
                : EntityUtils.toByteArray(httpResponse.getEntity());
    }

    public void setDecompress(boolean decompress) {
        this.decompress = decompress;
    }

    public void setHttpResponse(HttpResponse httpResponse) {
        this.httpResponse = httpResponse;
    }

    public HttpResponse getHttpResponse() {
        return httpResponse;
    }

    public SoapUIMetrics getMetrics() {
        return metrics;
    }
}
