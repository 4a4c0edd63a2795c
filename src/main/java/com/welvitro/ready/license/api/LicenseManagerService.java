/*
 * Defines what a per-module license manager offers: initializing and validating a license, reading
 * its data, module and file path, and installing, checking in, deactivating, invalidating or
 * deleting it. The four string constants name licensed product areas. In the shown code, backup
 * logic checks isLicenseValid and getLicenseFilePath before copying files, and later calls
 * initLicenseSupport to reload a restored file.
 */
package com.welvitro.ready.license.api;

import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.exception.ExpireDateNotSetException;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;

import java.awt.Frame;
import java.io.IOException;

public interface LicenseManagerService {

    static final String SOAP_UIPRO = "SoapUIPro";
    static final String SERVICE_V = "ServiceV";
    static final String LOAD = "LOAD";
    static final String SECURITY = "SECURITY";

    /**
     * BackupLicense calls this with false and true after copying a license file back, so that the
     * manager reloads it.
     */
    void initLicenseSupport(boolean checkOnline, boolean update) throws IOException, InvalidLicenseException;

    boolean isLicenseValid();

    LicenseData getLicenseData();

    boolean isLicenseChecked();

    int getNumberOfAllowedRunningVirts();

    void runtimeExpiration();

    boolean installFloatingLicense() throws InvalidLicenseException, IOException, ExpireDateNotSetException;

    LicensedModule getLicensedModule();

    void saveTrialVersionAndInstallationType();

    boolean isLicensePresent();

    String getLicenseFilePath();

    /**
     * Returns an int code, which the graphical launcher adapter passes through unchanged from its
     * own deactivation call.
     */
    int deactivateLicense(Frame dialog);

    void invalidateLicense();

    void promptForLicenseInHeadlessMode() throws IOException, InvalidLicenseException;

    boolean canRenew();

    boolean isFloatingLicense();

    void checkInFloatingLicense() throws IOException, InvalidLicenseException;

    void deleteExistingLicense();

    String getFloatingLicenseServerAddress();
}
