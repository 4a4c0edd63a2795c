package com.welvitro.servicev.core.engine;

import com.welvitro.servicev.core.model.SvpException;
import com.welvitro.servicev.core.model.Virt;

/**
 * Starts and stops virts, and passes subscribers on to the event bus.
 */
public interface SvpEngine {

	public VirtRunner start( Virt virt ) throws SvpException;

	public void stop( VirtRunner virtRunner ) throws SvpException;

	public VirtRunner getVirtRunner( Virt virt );

	public void subscribe( Object object );

	public void unsubscribe( Object object );
}
