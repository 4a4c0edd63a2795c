/*
 * Returned by an engine's start and handed back to its stop.
 */
package com.welvitro.servicev.core.engine;

import com.welvitro.servicev.core.model.Virt;

/**
 * A started virt.
 */
public interface VirtRunner {

	public Virt getVirt();
}
