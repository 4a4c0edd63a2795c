/*
 * Bus message saying a module's license was updated; LicenseMessageHandler logs it.
 */
package com.welvitro.ready.license.events;

public class LicenseUpdatedMessage {
    private final String moduleName;

    public LicenseUpdatedMessage(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }
}
