/*
 * Bus message naming the license server a module uses; LicenseMessageHandler logs it.
 */
package com.welvitro.ready.license.events;

public class LicenseServerAddressMessage {
    private final String url;
    private final String moduleName;

    /**
     * Takes the URL first, then the module name.
     */
    public LicenseServerAddressMessage(String url, String moduleName) {
        this.url = url;
        this.moduleName = moduleName;
    }

    public String getUrl() {
        return url;
    }

    public String getModuleName() {
        return moduleName;
    }
}
