package com.eviware.soapui.ready;

import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.protection.LicensedModule;

/**
 * Static licence questions for features outside the Guice-built objects. Each answer comes from
 * the licence module's per-module LicenseManagerService.
 */
public class LicenseCheckUtils {

	public static boolean userHasAccessToServiceVEngine() {
		return hasValidLicense(LicensedModule.ServiceV);
	}

	public static boolean userHasAccessToServiceV() {
		return hasValidLicense(LicensedModule.ServiceV);
	}

	public static boolean userHasAccessToSoapUING() {
		return hasValidLicense(LicensedModule.SoapUIPro);
	}

	/**
	 * Before the licence injector has been built the factory has no instance and throws; that, like
	 * any other failure of the check, counts as no licence.
	 */
	private static boolean hasValidLicense(LicensedModule module) {
		try {
			return LicenseManagerServiceFactory.isValidLicensePresentForAtLeastOneModule(module);
		} catch (RuntimeException e) {
			return false;
		}
	}
}
