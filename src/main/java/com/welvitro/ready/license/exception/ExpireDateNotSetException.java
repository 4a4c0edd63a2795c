/*
 * Checked exception with only a message, for a missing expire date.
 */
package com.welvitro.ready.license.exception;

public class ExpireDateNotSetException extends Exception {
    public ExpireDateNotSetException(String message) {
        super(message);
    }
}
