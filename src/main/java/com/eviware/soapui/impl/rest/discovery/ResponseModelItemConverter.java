/*
 * Wraps a DiscoveredResponse as a soapUI HttpResponse for a given request. A
 * DummyExtendedHttpMethod supplies headers, status and URL to the BaseHttpResponse base, while an
 * inner subclass keeps the body string itself and answers content and length queries from it.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.submit.transports.http.BaseHttpResponse;
import com.eviware.soapui.impl.wsdl.submit.transports.http.ExtendedHttpMethod;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;

public class ResponseModelItemConverter {

	public HttpResponse convertResponse(DiscoveredResponse response, AbstractHttpRequestInterface request) {
		DummyExtendedHttpMethod method = new DummyExtendedHttpMethod(response, request.getMethod());
		ConstructedHttpResponse constructedResponse = new ConstructedHttpResponse(method, request);
		// Set after construction because the inner class stores content in its own field rather
		// than reading it from the method.
		constructedResponse.setResponseContent(response.getBody());

		return constructedResponse;
	}

	private class ConstructedHttpResponse extends BaseHttpResponse {
		private String content;

		public ConstructedHttpResponse(ExtendedHttpMethod method, AbstractHttpRequestInterface<?> request) {
			super(method, request, new NullPropertyExpansionContext());
		}

		@Override
		public void setResponseContent(String content) {
			this.content = content;
		}

		@Override
		public String getContentAsString() {
			return content;
		}

		@Override
		public long getContentLength() {
			// Counts characters, not bytes, so a body of "é" reports 1 even though it takes 2
			// bytes in UTF-8; a null body reports 0.
			return content == null ? 0 : content.length();
		}

		@Override
		public byte[] getRawRequestData() {
			// No raw request bytes are kept for a captured exchange.
			return null;
		}
	}
}
