/*
 * Request-side message coverage of a WSDL operation; its default message is a request freshly
 * built from the operation.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.WsdlOperation;

public class RequestCoverage extends MessageCoverage {
	public RequestCoverage(WsdlOperation operation) {
		super(operation);
	}

	public String getDefaultMessage() {
		return ((WsdlOperation) getModelItem()).createRequest(true);
	}

	@Override
	public String getText() {
		return "Request";
	}
}
