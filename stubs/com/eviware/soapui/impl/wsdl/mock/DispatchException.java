// Stand-in for the platform's failure to dispatch a mock request.
package com.eviware.soapui.impl.wsdl.mock;

public class DispatchException extends Exception {
    public DispatchException(String message) {
        super(message);
    }
}
