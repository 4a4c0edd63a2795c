package com.eviware.soapui.analytics;

/**
 * Tracked user actions, with the names they are reported under.
 */
public enum ReadyApiActions {
    INSTALL_LICENSE("InstallLicense"),
    LICENSE_EXPIRED("LicenseExpired"),
    DEACTIVATE_LICENSE("DeactivateLicense"),
    SHOW_LICENSES("ShowLicenses"),
    RUN_TEST_STEP("RunTestStep");

    private final String actionName;

    ReadyApiActions(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }
}
