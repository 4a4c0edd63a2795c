package com.eviware.soapui.ready.virt.constraints;

/**
 * No congestion, 10 core and 50 maximum threads, unlimited bandwidth.
 */
public class DefaultVirtConstraints extends VirtConstraintsImpl {

	public DefaultVirtConstraints() {
		super( 0, 10, 50, 0, 0 );
	}
}
