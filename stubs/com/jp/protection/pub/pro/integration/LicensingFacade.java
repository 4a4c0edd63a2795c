// Stand-in for the licence server: it always refuses.
package com.jp.protection.pub.pro.integration;

import dev.entities.Customer;

import java.util.Map;

public class LicensingFacade {
    private static final int REFUSED = 0;
    private final String server;

    public LicensingFacade(String server) {
        this.server = server;
    }

    public LicensingFacadeResult activateLicense(byte[] license, Customer customer, String activationKey, String login,
                                                 String password, Map<String, String> arguments) {
        return new LicensingFacadeResult(REFUSED, null, "The license server at " + server + " refused the activation.");
    }

    public LicensingFacadeResult deactivateLicense(byte[] license, String deactivationKey, String login, String password,
                                                   Map<String, String> arguments) {
        return new LicensingFacadeResult(REFUSED, null, "The license server at " + server + " refused the deactivation.");
    }
}
