// Stand-in for the platform's record of the SSL session a response was read over.
package com.eviware.soapui.impl.wsdl.submit.transports.http;

import javax.net.ssl.SSLSession;

public class SSLInfo {
    private final SSLSession session;

    public SSLInfo(SSLSession session) {
        this.session = session;
    }
}
