package com.welvitro.servicev.core.engine;

/**
 * Registered in the factory registry to add a protocol engine.
 */
public interface VirtEngineFactory<T extends VirtEngine> {

	public T buildProtocolEngine();
}
