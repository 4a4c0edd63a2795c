/*
 * Interface-level coverage of a WSDL interface, holding one operation coverage for each operation
 * of the interface, keyed by that operation.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.model.iface.Operation;

/**
 * With configure false the operations read their contracts later (see WsdlOperationCoverage).
 */
public class WsdlInterfaceCoverage extends InterfaceCoverage<WsdlOperationCoverage> {
	public WsdlInterfaceCoverage(WsdlInterface iface, boolean configure, CoverageConfig config) throws Exception {
		super(iface);
		for (Operation operation : iface.getOperationList()) {
			// The cast assumes every operation of the interface is a WsdlOperation; any other type
			// throws ClassCastException here.
			addOperation(operation, new WsdlOperationCoverage((WsdlOperation) operation, configure ? config : null));
		}
	}
}
