package com.eviware.soapui.ready.virt.constraints;

/**
 * A connection to a virt whose input and output bandwidth can be limited.
 */
public interface VirtConnection {

	public void setBandwidth( int inputBandwidth, int outputBandwidth );

	public boolean isIdle();
}
