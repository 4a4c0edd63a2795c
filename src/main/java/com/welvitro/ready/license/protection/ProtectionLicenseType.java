package com.welvitro.ready.license.protection;

/**
 * Values of a protected license's "LicenseType" property.
 */
public enum ProtectionLicenseType {
    standard, trial, floating
}
