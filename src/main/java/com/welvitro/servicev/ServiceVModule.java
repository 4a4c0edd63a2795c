package com.welvitro.servicev;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.plugins.auto.PluginPanelBuilder;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;
import com.welvitro.servicev.builder.virt.RestVirtPanelBuilder;
import com.welvitro.servicev.core.engine.SvpEngine;
import com.welvitro.servicev.core.engine.VirtEngine;
import com.welvitro.servicev.engine.impl.DefaultSvpEngine;
import com.welvitro.servicev.engine.impl.soapui.SoapUIVirtEngine;

/**
 * Gives the virt engine its protocol engines and makes the virt panel builders the panels of
 * their model items.
 */
public class ServiceVModule extends AbstractModule {

	@Override
	protected void configure() {
		bind( SvpEngine.class ).to( DefaultSvpEngine.class ).in( Singleton.class );
		Multibinder.newSetBinder( binder(), VirtEngine.class ).addBinding().to( SoapUIVirtEngine.class );
		bind( PanelBuilders.class ).asEagerSingleton();
	}

	/**
	 * The core's registry; the injector is built before the core exists, so until then an empty one.
	 */
	@Provides
	SoapUIFactoryRegistry provideFactoryRegistry() {
		return SoapUI.getSoapUICore() == null ? new SoapUIFactoryRegistry() : SoapUI.getSoapUICore().getFactoryRegistry();
	}

	static class PanelBuilders {
		@Inject
		PanelBuilders( RestVirtPanelBuilder restVirtPanelBuilder ) {
			PanelBuilderRegistry.register( RestVirtPanelBuilder.class.getAnnotation( PluginPanelBuilder.class ).targetModelItem(),
					restVirtPanelBuilder );
		}
	}
}
