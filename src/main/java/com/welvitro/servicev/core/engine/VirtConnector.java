package com.welvitro.servicev.core.engine;

/**
 * A listening connector of a virt that shares its bandwidth among its connections.
 */
public interface VirtConnector {

	public void applyConnectionBandwidth();
}
