/*
 * Splits a WSDL operation's coverage into a request part and a response part, feeds each
 * exchange's XML bodies to the matching part, and sums both on request. Both parts are created and
 * added before configure is called, so configuring in the constructor reaches parts that already
 * exist. reset and configure always act on both parts together.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.ResultContainer;

/**
 * Request and response coverage of a WSDL operation. With a config the contract is read at
 * once; without, on configure or the first message.
 */
public class WsdlOperationCoverage extends OperationCoverage {
	private final RequestCoverage requestCoverage;
	private final ResponseCoverage responseCoverage;

	public WsdlOperationCoverage(WsdlOperation operation, CoverageConfig config) throws Exception {
		super(operation);
		requestCoverage = new RequestCoverage(operation);
		responseCoverage = new ResponseCoverage(operation);
		add(requestCoverage);
		add(responseCoverage);
		if (config != null) {
			configure(config);
		}
	}

	public RequestCoverage getRequestCoverage() {
		return requestCoverage;
	}

	public ResponseCoverage getResponseCoverage() {
		return responseCoverage;
	}

	void configure(CoverageConfig config) throws Exception {
		requestCoverage.configure(config);
		responseCoverage.configure(config);
	}

	void reset() {
		requestCoverage.reset();
		responseCoverage.reset();
	}

	public void accumulateMessage(MessageExchange exchange, CoverageConfig config) throws Exception {
		requestCoverage.accumulateMessage(exchange.getRequestContentAsXml(), exchange, config);
		// An exchange without a response adds only to request coverage, so a one-way or failed
		// call leaves the response side untouched.
		if (exchange.hasResponse()) {
			responseCoverage.accumulateMessage(exchange.getResponseContentAsXml(), exchange, config);
		}
	}

	public Coverage getCoverage(ResultContainer resultContainer, Type type) {
		CoverageSum sum = new CoverageSum(getModelItem(), type);
		// Both parts are filtered by the same result container, so the sum reflects only exchanges
		// inside that container; a null container counts all of them.
		sum.add(requestCoverage.getCoverage(resultContainer));
		sum.add(responseCoverage.getCoverage(resultContainer));
		return sum;
	}
}
