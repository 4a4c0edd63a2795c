/*
 * Mock servlet whose SoapUI core is a Pro core, built from a Guice injector that installs the
 * headless license initializer for every LicensedModule value.
 */
package com.eviware.soapui.tools;

import com.eviware.soapui.SoapUICore;
import com.eviware.soapui.SoapUIPro;
import com.google.inject.Guice;
import com.welvitro.ready.license.headless.HeadlessLicenseInitializerModule;
import com.welvitro.ready.license.protection.LicensedModule;

public class SoapUIProMockServlet extends SoapUIMockServlet {
    @Override
    protected SoapUICore createSoapUICore(String settingsFile, String projectFile) {
        return new SoapUIPro.SoapUIProCore(Guice.createInjector(new HeadlessLicenseInitializerModule(LicensedModule.values())), true, settingsFile);
    }
}
