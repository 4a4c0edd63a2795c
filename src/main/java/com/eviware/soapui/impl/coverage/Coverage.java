package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;

/**
 * How many of the contract elements that belong to a model item were exercised.
 */
public interface Coverage {
	enum Type {
		PROJECT, INTERFACE, OPERATION, MESSAGE, ASSERTION, TESTSUITE, TESTCASE, WSDLREQUEST, RESTREQUEST, MOCKSERVICE
	}

	ModelItem getModelItem();

	Type getType();

	int getCovered();

	int getTotal();
}
