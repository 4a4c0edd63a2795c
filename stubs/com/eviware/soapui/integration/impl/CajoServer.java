// Stand-in for the platform's integration server for outside tools; not available here, so start only says so.
package com.eviware.soapui.integration.impl;

import com.eviware.soapui.SoapUI;

public class CajoServer {
    private static final CajoServer instance = new CajoServer();

    public static CajoServer getInstance() {
        return instance;
    }

    public void start() {
        SoapUI.log.info("The integration server is not available; outside tools cannot connect");
    }
}
