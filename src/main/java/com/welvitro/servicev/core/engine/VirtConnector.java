package com.welvitro.servicev.core.engine;

import com.eviware.soapui.ready.virt.constraints.VirtConstraints;

/**
 * A listening connector of a virt that shares its bandwidth among its connections.
 */
public interface VirtConnector {

	public void applyConnectionBandwidth();

	public void setConstraints( VirtConstraints constraints );
}
