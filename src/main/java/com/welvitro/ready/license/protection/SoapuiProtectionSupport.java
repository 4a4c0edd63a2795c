/*
 * Every file operation builds the same path from the license directory and the module's license
 * file name, so reading, presence checks and deletion all act on one file. The launcher and its
 * adapter are made lazily on the first checkLicense or deactivateLicense call and then kept for
 * the object's life. The headless flag chosen at construction picks the console adapter or the
 * window adapter. The type queries read the license afresh on each call and treat an unreadable
 * license as no license.
 */
package com.welvitro.ready.license.protection;

import com.eviware.soapui.support.UISupport;
import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;
import com.welvitro.ready.license.LicenseState;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.util.LicenseUtil;

import java.awt.Frame;
import java.io.File;

/**
 * Ties one module's license file to the protection library: reads, checks, deletes and
 * deactivates it. License callbacks update the module's LicenseState through HeadlessLicenseAdapter.
 */
public class SoapuiProtectionSupport {
    private final LicenseState licenseState;
    private final LicensedModule licensedModule;
    private final boolean headless;
    /**
     * Null until initProtectionLauncher runs; after that it is never replaced, so later calls
     * reuse the same launcher and listener.
     */
    private HeadlessProtectionLauncherAdapter launcherAdapter;

    public SoapuiProtectionSupport(LicenseState licenseState, LicensedModule licensedModule, boolean headless) {
        this.licenseState = licenseState;
        this.licensedModule = licensedModule;
        this.headless = headless;
    }

    public void initProtectionLauncher() {
        // Makes repeated calls harmless, which matters because checkLicense and deactivateLicense
        // both call this first.
        if (launcherAdapter != null) {
            return;
        }
        ProtectionLauncherConfig config = new ProtectionLauncherConfig(getLicenseFilePath(), LicenseUtil.getLicenseServer());
        launcherAdapter = headless ? new HeadlessProtectionLauncherAdapter(config, licensedModule)
                : new GraphicalProtectionLauncherAdapter(config, UISupport.getMainFrame(), licensedModule);
        // The listener can only be made after the adapter, since it needs it; it is the link
        // through which license results reach licenseState.
        config.setLicenseListener(new HeadlessLicenseAdapter(launcherAdapter, licenseState, licensedModule));
    }

    public String getLicenseFilePath() {
        return LicenseUtil.getLicenseDirectory() + File.separator + licensedModule.getLicenseFileName();
    }

    public boolean isLicenseFilePresent() {
        return new File(getLicenseFilePath()).exists();
    }

    public License readLicense() {
        return new LicenseReader(getLicenseFilePath()).getLicense();
    }

    public boolean checkLicense() {
        initProtectionLauncher();
        return launcherAdapter.getProtectionLauncher().checkLicense();
    }

    public boolean isFloating() {
        License license = readLicense();
        return license != null && LicenseUtil.extractLicenseType(license) == LicenseType.FLOATING;
    }

    /**
     * Returns a floating license to its server by giving up the local copy.
     */
    public void unlockFloatingLicense() {
        if (isFloating()) {
            deleteExistingLicense();
        }
    }

    public void deleteExistingLicense() {
        new File(getLicenseFilePath()).delete();
        // Also deletes the file with the same base name, e.g. "module.key" gives "module.dat"; a
        // path not ending in ".key" stays unchanged, so this second delete targets the same path
        // again.
        new File(getLicenseFilePath().replaceAll("\\.key$", ".dat")).delete();
    }

    public void deleteExistingTrialLicense() {
        License license = readLicense();
        if (license != null && LicenseUtil.extractLicenseType(license) == LicenseType.TRIAL) {
            deleteExistingLicense();
        }
    }

    public String getFloatingLicenseServerAddress() {
        License license = readLicense();
        // Falls back to the configured license server when the license has no LicenseServer
        // property; returns null only when no license could be read.
        return license == null ? null : license.getProperty("LicenseServer", LicenseUtil.getLicenseServer());
    }

    public boolean canRenew() {
        License license = readLicense();
        // Renewal is allowed for any readable license that is not floating, so both trial and file
        // licenses qualify.
        return license != null && LicenseUtil.extractLicenseType(license) != LicenseType.FLOATING;
    }

    public int deactivateLicense(Frame parentFrame) {
        initProtectionLauncher();
        return launcherAdapter.deactivateLicense(parentFrame);
    }
}
