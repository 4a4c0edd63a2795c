package com.welvitro.servicev.core.engine;

/**
 * Where a request is dispatched: the runner that received it.
 */
public interface VirtContext {

	public VirtRunner getVirtRunner();
}
