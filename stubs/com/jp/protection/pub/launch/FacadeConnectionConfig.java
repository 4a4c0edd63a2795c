// Stand-in for the licensing library's licence server connection settings.
package com.jp.protection.pub.launch;

import com.jp.protection.pub.pro.integration.LicensingFacade;

public class FacadeConnectionConfig {
    private final String name;
    private final String login;
    private final String password;

    public FacadeConnectionConfig(String name, String login, String password) {
        this.name = name;
        this.login = login;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public Provider createProvider() {
        return new Provider();
    }

    public class Provider {
        public LicensingFacade getLicensingFacade() {
            return new LicensingFacade(name);
        }
    }
}
