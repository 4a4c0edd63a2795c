/*
 * Servlet that serves mock services from a web application using the Pro core and project types.
 * Before the base class reads its mock parameters, it builds a Pro core bound to the servlet
 * context. When a "scripts" init parameter is present, it points the script library and the
 * soapui.home property at paths inside the web application and registers the core again. Projects
 * are loaded as WsdlProjectPro. The inner core acts as its own MockEngine and forwards every
 * engine call to a wrapped MockServletSoapUICore.
 */
package com.eviware.soapui.mockaswar;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.monitor.MockEngine;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.google.inject.Guice;
import com.welvitro.ready.license.headless.HeadlessLicenseInitializerModule;
import com.welvitro.ready.license.protection.LicensedModule;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.xmlbeans.XmlException;

/**
 * This servlet is responsible for dispatching http requests to the correct
 * MockEngine and MockService.
 * 
 */
public class MockAsWarProServlet extends MockAsWarServlet {

	@Override
	protected String initMockServiceParameters() {

		// The constructor already registers this core as the current SoapUI core, even when the
		// scripts branch below is skipped.
		final MockServletSoapUIProCore core = new MockServletSoapUIProCore(getServletContext());

		// A missing or empty "scripts" parameter skips the script library setup.
		if (StringUtils.hasContent(getInitParameter("scripts"))) {
			logger.info("Init scripts");
			logger.info("To " + getServletContext().getRealPath(getInitParameter("scripts")));
			// soapui.home is set to the web application's root path on disk.
			System.setProperty("soapui.home", getServletContext().getRealPath("/"));
			// The "Script Library" setting gets the on-disk path of the scripts directory named by
			// the parameter.
			core.getSettings().setString("Script Library", getServletContext().getRealPath(getInitParameter("scripts")));
			logger.info("=====> Init MockServletSoapUIProCore "+core.toString());
			// The core is registered a second time, now with the flag set, after its script
			// library setting is in place.
			SoapUI.setSoapUICore(core, true);
		} else {
			logger.info("Scripts dir not set!");
		}
		// The base initialization runs last, so it finds the Pro core already installed.
		return super.initMockServiceParameters();
	}

	/* (non-Javadoc)
	 * @see com.eviware.soapui.mockaswar.MockAsWarServlet#initProject(java.lang.String)
	 */
	@Override
	protected void initProject(String projectFileName) throws XmlException, IOException, SoapUIException {
		// Replaces the base project loading, so the inherited project field holds a
		// WsdlProjectPro.
		project = new WsdlProjectPro(projectFileName);
		
		logger.info("=====> Init project "+project.toString());
		
	}

	/**
	 * Custom {@link com.eviware.soapui.SoapUICore} that redirects dispatching
	 * to the associated servlet
	 */
	class MockServletSoapUIProCore extends SoapUIPro.SoapUIProCore implements MockAsWarCoreInterface, MockEngine {
		/**
		 * Delegate that performs the real dispatching and mock runner bookkeeping for this core.
		 */
		MockServletSoapUICore servletCore;

		/**
		 * The settings file is resolved to a real path within the servlet context. The injector is
		 * built from the headless license module over every LicensedModule value.
		 */
		public MockServletSoapUIProCore(ServletContext servletContext, String settingsFile) {
			super(Guice.createInjector(new HeadlessLicenseInitializerModule(LicensedModule.values())), false, servletContext.getRealPath(settingsFile));

			// This core becomes the current SoapUI core before its delegate is created.
			SoapUI.setSoapUICore(this);

			servletCore = new MockServletSoapUICore(servletContext, settingsFile);
		}

		/**
		 * Same setup without a settings file: null is passed as the settings path.
		 */
		public MockServletSoapUIProCore(ServletContext servletContext) {
			super(Guice.createInjector(new HeadlessLicenseInitializerModule(LicensedModule.values())), false, null);

			SoapUI.setSoapUICore(this);

			servletCore = new MockServletSoapUICore(servletContext);
		}

		/**
		 * Requests are dispatched entirely by the delegate, and its exceptions propagate
		 * unchanged.
		 */
		@Override
		public void dispatchRequest(final HttpServletRequest request, final HttpServletResponse response)
				throws DispatchException, IOException {
			servletCore.dispatchRequest(request, response);
			
		}

		@Override
		public void stop() {
			servletCore.stop();
			
		}

		/**
		 * Returning this makes the core its own mock engine, so the engine methods below reach
		 * servletCore.
		 */
		@Override
		protected MockEngine buildMockEngine() {
			return this;
		}

		@Override
		public MockRunner[] getMockRunners() {
			return servletCore.getMockRunners();		
		}

		@Override
		public boolean hasRunningMock(MockService mockService) {	
			return servletCore.hasRunningMock(mockService);
		}

		@Override
		public void startMockService(MockRunner mockRunner) throws Exception {
			servletCore.startMockService(mockRunner);
			
		}

		@Override
		public void stopMockService(MockRunner mockRunner) {
			servletCore.stopMockService(mockRunner);
			
		}

	};
}
