/*
 * Each full name maps to one list that grows with each call, so repeated calls for the same name
 * append rather than replace. The getter returns the live map, so callers see later additions and
 * the effect of clear.
 */
package com.welvitro.servicev.core.model.impl;

import com.eviware.soapui.ready.virt.VirtAssertionResult;
import com.welvitro.servicev.core.model.AssertionSummaryContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Assertion results of a virt, collected per assertion full name.
 */
public class MutableAssertionSummaryContainer implements AssertionSummaryContainer {

	/**
	 * A ConcurrentHashMap allows no null keys, so a null full name raises a NullPointerException.
	 */
	private final Map<String, List<VirtAssertionResult>> assertionSummaryByAssertionFullName = new ConcurrentHashMap<String, List<VirtAssertionResult>>();

	@Override
	public void addAssertionResults( String assertionFullName, List<VirtAssertionResult> assertionResults ) {
		List<VirtAssertionResult> results = assertionSummaryByAssertionFullName.get( assertionFullName );
		if( results == null ) {
			results = new ArrayList<VirtAssertionResult>();
			assertionSummaryByAssertionFullName.put( assertionFullName, results );
		}
		// An empty input list still creates the entry, e.g. adding [] for "A" leaves "A" mapped to
		// an empty list.
		results.addAll( assertionResults );
	}

	@Override
	public void clear() {
		assertionSummaryByAssertionFullName.clear();
	}

	public Map<String, List<VirtAssertionResult>> getAssertionSummaryByAssertionFullName() {
		return assertionSummaryByAssertionFullName;
	}
}
