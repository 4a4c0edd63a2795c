/*
 * Items are cached per mock service, so repeated lookups for one mock service return the same
 * item. Every item is built with the one engine injected here.
 */
package com.welvitro.servicev.engine.impl.soapui;

import com.eviware.soapui.ready.virt.SvpMockService;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.welvitro.servicev.core.engine.SvpEngine;
import com.welvitro.servicev.model.virt.LocalVirtItem;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One virt item per mock service, all run by one engine.
 */
@Singleton
public class SoapUIVirtFactory {

	private final SvpEngine engine;
	private final Map<SvpMockService<?>, LocalVirtItem> items = new WeakHashMap<SvpMockService<?>, LocalVirtItem>();

	@Inject
	public SoapUIVirtFactory( SvpEngine engine ) {
		this.engine = engine;
	}

	/**
	 * Synchronized so that two threads asking for the same mock service get one item, not two.
	 */
	public synchronized LocalVirtItem getLocalVirtItem( SvpMockService<?> mockService ) {
		LocalVirtItem item = items.get( mockService );
		if( item == null ) {
			item = new LocalVirtItem( mockService, engine );
			items.put( mockService, item );
		}
		return item;
	}

	public SvpEngine getEngine() {
		return engine;
	}
}
