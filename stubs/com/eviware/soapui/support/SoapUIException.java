// Stand-in for the platform's checked exception.
package com.eviware.soapui.support;

public class SoapUIException extends Exception {
    public SoapUIException(String message) {
        super(message);
    }

    public SoapUIException(String message, Throwable cause) {
        super(message, cause);
    }
}
