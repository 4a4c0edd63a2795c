/*
 * canStart should accept a virt before start is called with it, and the runner returned by start
 * is what stop takes back.
 */
package com.welvitro.servicev.core.engine;

import com.welvitro.servicev.core.model.SvpException;
import com.welvitro.servicev.core.model.Virt;

/**
 * Runs the virts of one protocol.
 */
public interface VirtEngine {

	public boolean canStart( Virt virt );

	public VirtRunner start( Virt virt ) throws SvpException;

	public void stop( VirtRunner virtRunner ) throws SvpException;
}
