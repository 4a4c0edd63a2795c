// Stand-in for the platform's transport registry: one HttpClient transport shared by "http" and "https".
package com.eviware.soapui.impl.wsdl.submit;

import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpClientRequestTransport;

import java.util.HashMap;
import java.util.Map;

public class RequestTransportRegistry {
    private static final Map<String, RequestTransport> transports = new HashMap<String, RequestTransport>();

    static {
        HttpClientRequestTransport httpTransport = new HttpClientRequestTransport();
        transports.put("http", httpTransport);
        transports.put("https", httpTransport);
    }

    /**
     * Only "http" and "https" resolve in this stub; the platform's registry also maps "jms", which
     * throws MissingTransportException here.
     */
    public static synchronized RequestTransport getTransport(String protocol) throws MissingTransportException {
        RequestTransport transport = protocol == null ? null : transports.get(protocol.toLowerCase());
        if (transport == null) {
            throw new MissingTransportException("Missing transport for protocol [" + protocol + "]");
        }
        return transport;
    }

    public static class MissingTransportException extends Exception {
        public MissingTransportException(String message) {
            super(message);
        }
    }
}
