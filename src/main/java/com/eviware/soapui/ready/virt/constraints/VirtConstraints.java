package com.eviware.soapui.ready.virt.constraints;

/**
 * Limits of a virt: congestion in percent, thread pool capacities, and input/output bandwidth in
 * bytes per second (0 or less means unlimited).
 */
public interface VirtConstraints {

	public int getCongestion();

	public int getCorePoolCapacity();

	public int getMaxThreadPoolCapacity();

	public int getInputBandwidth();

	public int getOutputBandwidth();
}
