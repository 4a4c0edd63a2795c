/*
 * Response-side message coverage of a WSDL operation; its default message is a response freshly
 * built from the operation.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.WsdlOperation;

public class ResponseCoverage extends MessageCoverage {
	public ResponseCoverage(WsdlOperation operation) {
		super(operation);
	}

	public String getDefaultMessage() {
		return ((WsdlOperation) getModelItem()).createResponse(true);
	}

	@Override
	public String getText() {
		return "Response";
	}
}
