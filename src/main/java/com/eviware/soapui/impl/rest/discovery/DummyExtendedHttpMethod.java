/*
 * Presents an already captured DiscoveredResponse as an ExtendedHttpMethod, so code that reads
 * finished HTTP exchanges can read the captured one as if it had just run. Headers are copied
 * once, at construction, into a HeaderGroup, and every header query is answered from that group.
 * Body, URL and status come straight from the discovered response. Timing, size limit, dump file,
 * SSL, failure and decompression state are passed to an HttpMethodSupport. Header, parameter and
 * URI setters do nothing, so the header set stays as it was loaded.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.wsdl.submit.transports.http.ExtendedHttpMethod;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpMethodSupport;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpStatusHolder;
import com.eviware.soapui.impl.wsdl.submit.transports.http.SSLInfo;
import com.eviware.soapui.impl.wsdl.submit.transports.http.support.metrics.SoapUIMetrics;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import javax.net.ssl.SSLSession;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.RequestLine;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.HttpParams;

class DummyExtendedHttpMethod implements ExtendedHttpMethod, HttpStatusHolder {

	/**
	 * Holds the bookkeeping state that this class does not derive from the discovered response;
	 * every timing, failure, dump-file and SSL call goes through it.
	 */
	private HttpMethodSupport methodSupport = new HttpMethodSupport();

	private DiscoveredResponse discoveredResponse;

	private String method;

	/**
	 * Filled only by loadHeaders; the header mutators below leave it untouched.
	 */
	private HeaderGroup headers = new HeaderGroup();

	public DummyExtendedHttpMethod(DiscoveredResponse discoveredResponse, String method) {
		this.discoveredResponse = discoveredResponse;
		this.method = method;
		// Must run in the constructor because getResponseContentType and all header getters read
		// the group and never reload it.
		loadHeaders();
	}

	private void loadHeaders() {
		for (String headerTitle : discoveredResponse.getHeaders().keySet()) {
			// A null key cannot name a header, so its values are dropped.
			if (headerTitle == null)
				continue;
			// The map's values are read as lists of strings, and each value becomes its own
			// header, so two Set-Cookie values give two Set-Cookie headers in their list order.
			for (String value : (List<String>) (List) discoveredResponse.getHeaders().get(headerTitle)) {
				BasicHeader header = new BasicHeader(headerTitle, value);
				headers.addHeader(header);
			}
		}
	}

	public String getDumpFile() {
		return methodSupport.getDumpFile();
	}

	@Override
	public void setDumpFile(String file) {
		methodSupport.setDumpFile(file);
	}

	@Override
	public void afterReadResponse(SSLSession session) {
		methodSupport.afterReadResponse(session);
	}

	@Override
	public String getResponseCharSet() {
		return methodSupport.getResponseCharset();
	}

	@Override
	public HttpEntity getRequestEntity() {
		// No request body is kept for a captured exchange.
		return null;
	}

	@Override
	public long getMaxSize() {
		return methodSupport.getMaxSize();
	}

	@Override
	public void setMaxSize(long limit) {
		methodSupport.setMaxSize(limit);
	}

	@Override
	public long getResponseReadTime() {
		return methodSupport.getResponseReadTime();
	}

	@Override
	public long getResponseReadTimeNanos() {
		return methodSupport.getResponseReadTimeNanos();
	}

	@Override
	public boolean hasResponse() {
		// Always true because the response already exists when this object is built.
		return true;
	}

	@Override
	public void afterWriteRequest() {
		methodSupport.afterWriteRequest();
	}

	@Override
	public void initStartTime() {
		methodSupport.initStartTime();
	}

	@Override
	public long getTimeTaken() {
		return methodSupport.getTimeTaken();
	}

	@Override
	public long getStartTime() {
		return methodSupport.getStartTime();
	}

	@Override
	public SSLInfo getSSLInfo() {
		return methodSupport.getSSLInfo();
	}

	@Override
	public String getResponseContentType() {
		// Returns the full header value with any parameters, e.g. "text/html; charset=UTF-8", or
		// null when no Content-Type header was captured.
		Header firstContentType = getFirstHeader(HttpHeaders.CONTENT_TYPE);
		return firstContentType == null ? null : firstContentType.getValue();
	}

	@Override
	public String getMethod() {
		return method;
	}

	@Override
	public URI getURI() {
		try {
			// A URL string that is not a valid URI yields null here, whereas getURL lets
			// MalformedURLException reach the caller.
			return new URI(discoveredResponse.getUrl());
		} catch (URISyntaxException e) {
			return null;
		}
	}

	@Override
	public URL getURL() throws MalformedURLException {
		return new URL(discoveredResponse.getUrl());
	}

	@Override
	public void abort() throws UnsupportedOperationException {
		// A captured response has nothing to abort, so isAborted always reports false.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isAborted() {
		return false;
	}

	@Override
	public Throwable getFailureCause() {
		return methodSupport.getFailureCause();
	}

	@Override
	public boolean isFailed() {
		return methodSupport.isFailed();
	}

	@Override
	public void setFailed(Throwable failureCause) {
		methodSupport.setFailed(failureCause);
	}

	@Override
	public byte[] getDecompressedResponseBody() throws IOException {
		return methodSupport.getDecompressedResponseBody();
	}

	@Override
	public void setDecompress(boolean decompress) {
		methodSupport.setDecompress(decompress);
	}

	@Override
	public void setURI(URI uri) {
	}

	@Override
	public void setHttpResponse(HttpResponse response) {
		methodSupport.setHttpResponse(response);
	}

	@Override
	public HttpResponse getHttpResponse() {
		return methodSupport.getHttpResponse();
	}

	@Override
	public boolean hasHttpResponse() {
		return true;
	}

	@Override
	public byte[] getResponseBody() throws IOException {
		// The body bytes come from the discovered response, not from methodSupport, which
		// getDecompressedResponseBody reads.
		return discoveredResponse.getRawContent();
	}

	@Override
	public String getResponseBodyAsString() throws IOException {
		return discoveredResponse.getBody();
	}

	@Override
	public SoapUIMetrics getMetrics() {
		return methodSupport.getMetrics();
	}

	@Override
	public Header[] getAllResponseHeaders() {
		// Same set as getAllHeaders, since one group serves both request-style and response-style
		// header queries.
		return headers.getAllHeaders();
	}

	@Override
	public RequestLine getRequestLine() {
		return null;
	}

	@Override
	public ProtocolVersion getProtocolVersion() {
		// Fixed at HTTP/1.1 whatever protocol the captured response used.
		return new ProtocolVersion("HTTP", 1, 1);
	}

	@Override
	public boolean containsHeader(String name) {
		return headers.containsHeader(name);
	}

	@Override
	public Header[] getHeaders(String name) {
		return headers.getHeaders(name);
	}

	@Override
	public Header getFirstHeader(String name) {
		return headers.getFirstHeader(name);
	}

	@Override
	public Header getLastHeader(String name) {
		return headers.getLastHeader(name);
	}

	@Override
	public Header[] getAllHeaders() {
		return headers.getAllHeaders();
	}

	@Override
	public void addHeader(Header header) {
	}

	@Override
	public void addHeader(String name, String value) {
	}

	@Override
	public void setHeader(Header header) {
	}

	@Override
	public void setHeader(String name, String value) {
	}

	@Override
	public void setHeaders(Header[] headers) {
	}

	@Override
	public void removeHeader(Header header) {
	}

	@Override
	public void removeHeaders(String name) {
	}

	@Override
	public HeaderIterator headerIterator() {
		return null;
	}

	@Override
	public HeaderIterator headerIterator(String name) {
		return null;
	}

	@Override
	public HttpParams getParams() {
		return null;
	}

	@Override
	public void setParams(HttpParams httpParams) {
	}

	@Override
	public int getResponseStatusCode() {
		// Status code and status line both come from the discovered response's status line.
		return discoveredResponse.getStatusLine().getStatusCode();
	}

	@Override
	public String getResponseStatusLine() {
		return discoveredResponse.getStatusLine().toString();
	}
}
