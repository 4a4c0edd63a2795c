package com.eviware.soapui.ready.virt;

/**
 * The outcome of one assertion on a virt's traffic.
 */
public class VirtAssertionResult {

	private final boolean failed;

	public VirtAssertionResult( boolean failed ) {
		this.failed = failed;
	}

	public boolean isFailed() {
		return failed;
	}
}
