/*
 * Checked exception with a message, declared by license installation calls.
 */
package com.welvitro.ready.license.exception;

public class InvalidLicenseException extends Exception {
    public InvalidLicenseException(String message) {
        super(message);
    }
}
