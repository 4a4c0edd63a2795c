/*
 * Result of a module license check; NOT_CHECKED until one runs.
 */
package com.welvitro.ready.license;

public enum LicenseValidationStatus {
    NOT_CHECKED, VALID, INVALID
}
