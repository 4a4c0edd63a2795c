// Stand-in for the platform's assertion error: one failure message of an assertion.
package com.eviware.soapui.model.testsuite;

public class AssertionError {
    private final String message;

    public AssertionError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String toString() {
        return message;
    }
}
