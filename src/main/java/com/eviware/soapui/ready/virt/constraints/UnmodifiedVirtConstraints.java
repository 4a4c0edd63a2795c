/*
 * Wraps another VirtConstraints and forwards each getter to it, so holders see later changes to
 * the wrapped object but get no setters or listener methods to change it.
 */
package com.eviware.soapui.ready.virt.constraints;

/**
 * Read-only view of other constraints.
 */
public class UnmodifiedVirtConstraints implements VirtConstraints {

	private final VirtConstraints constraints;

	public UnmodifiedVirtConstraints( VirtConstraints constraints ) {
		this.constraints = constraints;
	}

	public int getCongestion() {
		return constraints.getCongestion();
	}

	public int getCorePoolCapacity() {
		return constraints.getCorePoolCapacity();
	}

	public int getMaxThreadPoolCapacity() {
		return constraints.getMaxThreadPoolCapacity();
	}

	public int getInputBandwidth() {
		return constraints.getInputBandwidth();
	}

	public int getOutputBandwidth() {
		return constraints.getOutputBandwidth();
	}
}
