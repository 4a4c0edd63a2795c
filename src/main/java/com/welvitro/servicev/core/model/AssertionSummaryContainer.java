/*
 * Collects assertion results grouped by assertion full name; clear drops every group collected so
 * far.
 */
package com.welvitro.servicev.core.model;

import com.eviware.soapui.ready.virt.VirtAssertionResult;

import java.util.List;

public interface AssertionSummaryContainer {

	public void addAssertionResults( String assertionFullName, List<VirtAssertionResult> assertionResults );

	public void clear();
}
