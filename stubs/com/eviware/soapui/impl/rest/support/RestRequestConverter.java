// Stand-in for the platform's REST request converter; only its failure type is used.
package com.eviware.soapui.impl.rest.support;

public class RestRequestConverter {
    public static class RestConversionException extends RuntimeException {
    }
}
