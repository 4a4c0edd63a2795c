/*
 * Answers whether an object may be used and whether it needs a license.
 */
package com.welvitro.ready.license;

public interface LicenseChecker {
    boolean allowedToUse(Object object);

    boolean licenseNeededToUse(Object object);
}
