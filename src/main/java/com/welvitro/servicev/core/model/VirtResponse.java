package com.welvitro.servicev.core.model;

import javax.servlet.http.HttpServletResponse;

/**
 * The HTTP response a virt wrote its answer to.
 */
public class VirtResponse {

	private final HttpServletResponse response;

	public VirtResponse( HttpServletResponse response ) {
		this.response = response;
	}

	public HttpServletResponse getResponse() {
		return response;
	}
}
