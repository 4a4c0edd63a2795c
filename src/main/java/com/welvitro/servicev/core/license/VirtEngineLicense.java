/*
 * Decides whether a given count of services goes beyond the license limit.
 */
package com.welvitro.servicev.core.license;

public interface VirtEngineLicense {

	public boolean isLicenseLimitExceeded(int servicesCount);

}
