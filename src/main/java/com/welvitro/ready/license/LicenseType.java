package com.welvitro.ready.license;

/**
 * Stored by ordinal: new types go at the end.
 */
public enum LicenseType {
    TRIAL, FILE, FLOATING
}
