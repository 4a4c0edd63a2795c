/*
 * Checks that constructing SoapUIPro.SoapUIProCore with a Guice injector over
 * LicenseInitializerModule fills the global registries with the Pro pieces. It checks the project
 * factory for "wsdl", the data source step, the JSON path assertion, the fixed-rate load strategy,
 * the Pro inspector panel class and an event-handler request filter. The core object is thrown
 * away, because every check reads static state that its construction sets.
 */
package com.eviware.soapui;

import com.eviware.soapui.eventhandlers.impl.EventHandlersRequestFilter;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.FixedRateLoadStrategy;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategyRegistry;
import com.eviware.soapui.impl.wsdl.submit.RequestFilter;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.json.JsonPathContentAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JInspectorPanelImplPro;
import com.google.inject.Guice;
import com.welvitro.ready.license.LicenseInitializerModule;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SoapUIProCoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void coreBuiltAsMainBuildsItRegistersTheProComponents() throws Exception {
        // Both properties point into the temporary folder and must be set before the core is
        // built; they stay set for the rest of the JVM.
        System.setProperty("soapui.home", folder.getRoot().getPath());
        System.setProperty("readyapi.license.dir", folder.newFolder("licenses").getPath());
        // Only a path is formed; nothing is written to this file here.
        File settings = new File(folder.getRoot(), "soapui-settings.xml");

        new SoapUIPro.SoapUIProCore(Guice.createInjector(new LicenseInitializerModule()), false, settings.getPath());

        assertTrue(ProjectFactoryRegistry.getProjectFactory("wsdl") instanceof WsdlProjectProFactory);
        assertNotNull(WsdlTestStepRegistry.getInstance().getFactory(WsdlDataSourceTestStep.TYPE));
        assertNotNull(TestAssertionRegistry.getInstance().getFactory(JsonPathContentAssertion.ID));
        assertNotNull(LoadStrategyRegistry.getInstance().getFactory(FixedRateLoadStrategy.STRATEGY_TYPE));
        assertSame(JInspectorPanelImplPro.class, JInspectorPanelFactory.inspectorPanelClass);
        boolean eventHandlerFilter = false;
        // Every registered filter is scanned; the flag turns true if any one is an
        // EventHandlersRequestFilter, wherever it sits in the list.
        for (RequestFilter filter : SoapUI.getListenerRegistry().getListeners(RequestFilter.class)) {
            eventHandlerFilter |= filter instanceof EventHandlersRequestFilter;
        }
        assertTrue(eventHandlerFilter);
    }
}
