/*
 * Records which method of a REST resource each message exchange went through, and scores coverage
 * as distinct methods hit over all methods of the resource. Exchanges from REST requests name
 * their method directly, while monitored exchanges are matched by HTTP verb. The inner Method view
 * reads the same record to score one request or response body of one exchange.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.ResultContainer;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Coverage of a REST resource: which of its methods were called.
 */
public class RestResourceCoverage extends OperationCoverage {
	/**
	 * Keyed by exchange in insertion order; recording the same exchange again replaces its method
	 * instead of adding a second entry.
	 */
	private final Map<MessageExchange, RestMethod> calls = new LinkedHashMap<MessageExchange, RestMethod>();

	public RestResourceCoverage(RestResource resource) {
		super(resource);
	}

	void configure(CoverageConfig config) {
		calls.clear();
	}

	void reset() {
		calls.clear();
	}

	public void accumulateMessage(MessageExchange exchange, CoverageConfig config) {
		if (exchange.getModelItem() instanceof RestRequestInterface) {
			calls.put(exchange, ((RestRequestInterface) exchange.getModelItem()).getRestMethod());
		} else if (exchange instanceof WsdlMonitorMessageExchange && exchange.getModelItem() == getModelItem()) {
			// Monitored traffic names the resource; its HTTP method picks the resource method.
			for (RestMethod method : ((RestResource) getModelItem()).getRestMethodList()) {
				// Compares the enum constant's name with the monitored verb string, so case must
				// match exactly. If no method matches, nothing is recorded; if several match, the
				// last one wins.
				if (method.getMethod().name().equals(((WsdlMonitorMessageExchange) exchange).getRequestMethod())) {
					calls.put(exchange, method);
				}
			}
		}
	}

	public Coverage getCoverage(ResultContainer resultContainer, Type type) {
		Set<RestMethod> called = new HashSet<RestMethod>();
		for (Map.Entry<MessageExchange, RestMethod> call : calls.entrySet()) {
			// Null methods are skipped, and the set makes repeats count once: three GET calls and
			// one POST on a four-method resource give 2 of 4.
			if (call.getValue() != null && contains(resultContainer, call.getKey())) {
				called.add(call.getValue());
			}
		}
		return new CoverageImpl(getModelItem(), type, called.size(),
				((RestResource) getModelItem()).getRestMethodList().size());
	}

	@Override
	public int getCovered() {
		return getCoverage(null, Type.OPERATION).getCovered();
	}

	@Override
	public int getTotal() {
		return getCoverage(null, Type.OPERATION).getTotal();
	}

	public Method getMethod(RestMethod method) {
		return new Method(method);
	}

	public class Method {
		private final RestMethod method;

		Method(RestMethod method) {
			this.method = method;
		}

		/**
		 * One element: the request or response body of an exchange made through this method.
		 */
		public Coverage getRepresentation(MessageExchange exchange, boolean isRequest) {
			String content = isRequest ? exchange.getRequestContent() : exchange.getResponseContent();
			// Reference comparison: a hit needs this exchange to be recorded against this exact
			// method and the chosen body to be non-empty, giving 1 of 1, otherwise 0 of 1.
			boolean hit = calls.get(exchange) == method && content != null && content.length() > 0;
			return new CoverageImpl(method, Type.RESTREQUEST, hit ? 1 : 0, 1);
		}
	}
}
