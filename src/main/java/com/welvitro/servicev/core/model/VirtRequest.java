package com.welvitro.servicev.core.model;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An HTTP request to a virt, with the response it is answered on.
 */
public class VirtRequest {

	private final HttpServletRequest request;
	private final HttpServletResponse response;

	public VirtRequest( HttpServletRequest request, HttpServletResponse response ) {
		this.request = request;
		this.response = response;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}
}
