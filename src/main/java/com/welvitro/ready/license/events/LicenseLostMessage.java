/*
 * Bus message telling which module lost its license and why; LicenseMessageHandler reports it to
 * the user.
 */
package com.welvitro.ready.license.events;

public class LicenseLostMessage {
    /**
     * Why the license was lost; the user sees the constant's name.
     */
    public enum Reason {
        LicenseExpired, LicenseNotLocked, LicenseLockRevoked, LicenseLockExpired, LicenseDeactivated
    }

    private final String moduleName;
    private final Reason reason;

    public LicenseLostMessage(String moduleName, Reason reason) {
        this.moduleName = moduleName;
        this.reason = reason;
    }

    public String getModuleName() {
        return moduleName;
    }

    public Reason getReason() {
        return reason;
    }
}
