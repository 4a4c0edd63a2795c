/*
 * Per-module license service that reads and validates the license file and records the result in a
 * LicenseState shared with the module's SoapuiProtectionSupport. Most queries delegate to the
 * support object inside ProtectionLicense. isLicenseValid starts initialization on first use, then
 * combines the stored license data with the protection validation status. After a present,
 * unexpired license is checked, a timer calls runtimeExpiration every five seconds to catch expiry
 * at runtime. On expiry it invalidates the state, sends analytics and posts a LicenseLostMessage
 * on the core event bus.
 */
package com.welvitro.ready.license;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.support.preferences.UserPreferences;
import com.google.inject.Inject;
import com.jp.protection.pub.License;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.analytics.ReadyApiLicenseAnalytics;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.exception.ExpireDateNotSetException;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.headless.HeadlessLicenseInstaller;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.protection.ProtectionLicense;
import com.welvitro.ready.license.util.LicenseUtil;

import java.awt.Frame;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.prefs.BackingStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseManagerServiceImpl implements LicenseManagerService {
    private static Logger logger = LoggerFactory.getLogger(LicenseManagerServiceImpl.class);

    /**
     * Set by setter injection after construction; every method that uses it needs that injection
     * to have happened.
     */
    private ProtectionLicense protectionLicense;
    private final LicenseState licenseState;
    private LicensedModule licensedModule;
    private LicenseTimer licenseTimer;
    /**
     * Becomes true after the first initialization, even when no license file exists, so later
     * calls skip the work unless installed is true.
     */
    private boolean initialized;

    private HeadlessLicenseInstaller headlessLicenseInstaller;

    @Inject
    public LicenseManagerServiceImpl(LicenseState licenseState, LicensedModule licensedModule) {
        this.licenseState = licenseState;
        this.licensedModule = licensedModule;
    }

    @Inject
    public void setProtectionLicense(ProtectionLicense protectionLicense) {
        this.protectionLicense = protectionLicense;
    }

    @Inject
    public void setHeadlessLicenseInstaller(HeadlessLicenseInstaller headlessLicenseInstaller) {
        this.headlessLicenseInstaller = headlessLicenseInstaller;
    }

    @Override
    public void initLicenseSupport(boolean isAutoUpdate, boolean installed) throws IOException, InvalidLicenseException {
        // A true installed forces a rerun, so a newly installed or checked-in license is read
        // again.
        if (initialized && !installed) {
            return;
        }

        LicenseUtil.initLicenseReader();
        protectionLicense.getSoapuiProtectionSupport().initProtectionLauncher();
        licenseState.setProtectionLicenseFilePath(getLicenseFilePath());
        boolean isLicensePresent = isLicensePresent();
        // Set before the validity check below so that isLicenseValid does not call back into this
        // method.
        initialized = true;
        // There are three cases: a present, unexpired license gets a full check, the timer and an
        // update event; a present but expired one only records its type and sends analytics; an
        // absent file does nothing more.
        if (isLicensePresent && !protectionLicense.checkLicenseExpired()) {
            protectionLicense.checkLicense(isAutoUpdate);
            // The timer starts whether or not the check just made succeeds.
            startLicenseTimer();

            if (isLicenseValid()) {
                ReadyApiCoreModule.getEventBus().postAsync(new LicenseUpdatedMessage(licensedModule.name()));

                // Install analytics are sent only when the call comes from an installation and the
                // license proved valid.
                if (installed) {
                    ReadyApiLicenseAnalytics.trackEvent(ReadyApiActions.INSTALL_LICENSE.getActionName(), getLicenseData());
                }
            }
        } else if (isLicensePresent) {
            License oldLicense = protectionLicense.getSoapuiProtectionSupport().readLicense();
            com.smardec.license4j.License outputLicense;
            // Nothing is recorded unless the old license's expiry date is already before now.
            if (oldLicense.getLicenseExpireDate().before(new Date())) {
                licenseState.setExpiredLicenseType(LicenseUtil.extractLicenseType(oldLicense));
                outputLicense = LicenseUtil.initOldStyleLicense(oldLicense);
                LicenseData data = new LicenseData(outputLicense);
                data.setLicensedModule(licensedModule);
                ReadyApiLicenseAnalytics.trackEvent(ReadyApiActions.LICENSE_EXPIRED.getActionName(), data);
            }
        }
    }

    @Override
    public boolean isFloatingLicense() {
        if (isLicenseValid()) {
            return protectionLicense.getSoapuiProtectionSupport().isFloating();
        }
        return false;
    }

    @Override
    public void checkInFloatingLicense() throws IOException, InvalidLicenseException {
        // The floating license is released first, the state is cleared, then initialization is
        // forced to read the license again.
        protectionLicense.getSoapuiProtectionSupport().unlockFloatingLicense();
        invalidateLicense();
        initLicenseSupport(false, true);
    }

    @Override
    public void deleteExistingLicense() {
        protectionLicense.getSoapuiProtectionSupport().deleteExistingLicense();
    }

    @Override
    public String getFloatingLicenseServerAddress() {
        return protectionLicense.getSoapuiProtectionSupport().getFloatingLicenseServerAddress();
    }

    @Override
    public void promptForLicenseInHeadlessMode() throws IOException, InvalidLicenseException {
        // Initialization and the trial record happen only when the headless installer reports
        // success.
        if (headlessLicenseInstaller.installLicense(licensedModule)) {
            initLicenseSupport(true, true);
            saveTrialVersionAndInstallationType();
        }
    }

    @Override
    public boolean canRenew() {
        return protectionLicense.getSoapuiProtectionSupport().canRenew();
    }

    protected void startLicenseTimer() {
        // At most one timer per service; later initializations reuse it.
        if (licenseTimer == null) {
            licenseTimer = new LicenseTimer(this);
        }
    }

    @Override
    public boolean isLicensePresent() {
        return protectionLicense.getSoapuiProtectionSupport().isLicenseFilePresent();
    }

    @Override
    public String getLicenseFilePath() {
        return protectionLicense.getSoapuiProtectionSupport().getLicenseFilePath();
    }

    @Override
    public int deactivateLicense(Frame parentFrame) {
        return protectionLicense.getSoapuiProtectionSupport().deactivateLicense(parentFrame);
    }

    @Override
    public void invalidateLicense() {
        licenseState.invalidateLicense();
    }

    @Override
    public void saveTrialVersionAndInstallationType() {
        // Nothing is saved before the license has been checked; the type lookup below relies on
        // license data existing once it is checked.
        if (!licenseState.isChecked()) {
            return;
        }
        saveTrialVersion();
        // The ordinal is stored, so the saved value depends on the declaration order of the
        // license type constants.
        LicenseUtil.saveInstallationType(licensedModule, licenseState.getLicenseData().getType().ordinal());
    }

    @Override
    public boolean isLicenseValid() {
        // Lazy initialization; a failure is only logged, and the result then rests on whatever
        // state exists.
        if (!initialized) {
            try {
                initLicenseSupport(false, false);
            } catch (Exception e) {
                logger.error("Failed to initialize license.", e);
            }
        }

        String expired = "";
        if (licenseState.getLicenseData() != null && licenseState.getLicenseData().isExpired()) {
            expired = " expired";
            logger.error("License" + expired + " for module " + licensedModule.name());
        }

        // True only when license data exists, is not expired and the protection status is VALID;
        // for example, unexpired data with a non-VALID status gives false.
        return (!(licenseState.getLicenseData() == null || licenseState.getLicenseData().isExpired()) &&
                LicenseValidationStatus.VALID.equals(protectionLicense.getLicenseValidationStatus()));
    }

    @Override
    public LicenseData getLicenseData() {
        LicenseData licenseData = licenseState.getLicenseData();
        if (licenseData != null) {
            // Tags the shared data object with this module before returning it.
            licenseData.setLicensedModule(licensedModule);
        }
        return licenseData;
    }

    @Override
    public boolean isLicenseChecked() {
        return licenseState.isChecked();
    }

    @Override
    public int getNumberOfAllowedRunningVirts() {
        LicenseData licenseData = getLicenseData();
        // Gives zero when no license data exists.
        return licenseData == null ? 0 : licenseData.getNumberOfAllowedRunningVirts();
    }

    @Override
    public void runtimeExpiration() {
        LicenseData licenseData = licenseState.getLicenseData();
        if (licenseData != null) {
            // The popup flag makes this block run once per expiry, even though the timer calls
            // this every five seconds; expirationInfo still runs on every tick while data exists.
            if (licenseData.isExpired() && !licenseState.isExpiredLicensePopupShown()) {
                licenseState.invalidateLicense();
                licenseState.setExpiredLicensePopupShown(true);
                licenseState.setExpiredLicenseType(licenseData.getType());

                ReadyApiLicenseAnalytics.trackEvent(ReadyApiActions.LICENSE_EXPIRED.getActionName(), licenseData);
                ReadyApiCoreModule.getEventBus().postAsync(new LicenseLostMessage(licensedModule.name(), LicenseLostMessage.Reason.LicenseExpired));
            }
            LicenseUtil.expirationInfo(licenseState, licensedModule, licenseData);
        }
    }

    @Override
    public boolean installFloatingLicense() throws IOException, ExpireDateNotSetException, InvalidLicenseException {
        // Removes any trial license before forcing initialization, then reports whether the state
        // ended up checked.
        protectionLicense.getSoapuiProtectionSupport().deleteExistingTrialLicense();
        initLicenseSupport(false, true);
        return licenseState.isChecked();
    }

    @Override
    public LicensedModule getLicensedModule() {
        return licensedModule;
    }

    public LicenseState getLicenseState() {
        return licenseState;
    }

    private void saveTrialVersion() {
        try {
            LicenseData licenseData = getLicenseData();
            // isLicenseValid may trigger initialization; only a valid trial license records the
            // current version under the module's name.
            if (isLicenseValid() && licenseData != null) {
                if (licenseData.isTrial()) {
                    new UserPreferences().setTrialVersion(licensedModule.name(), ReadyApiCoreModule.READY_API_VERSION);
                }
            }
        } catch (BackingStoreException e) {
            logger.warn("Failed to save trial version.", e);
        }
    }

    /**
     * Static nested class, so it refers to the service only through the interface passed in.
     */
    public static class LicenseTimer {
        private final Timer timer;
        private final int intervalSeconds = 5;
        private LicenseManagerService licenseManagerService;

        public LicenseTimer(LicenseManagerService licenseManagerService) {
            this.licenseManagerService = licenseManagerService;

            this.timer = new Timer(true);
            // First run is immediate, then every 5 seconds (5 * 1000 ms), on a daemon Timer
            // thread that keeps running until cancelTimer or the end of the program.
            timer.schedule(new CheckingExpireDateTask(), new Date(), intervalSeconds * 1000);
        }

        /**
         * Stops all further expiry checks; a cancelled java.util.Timer cannot be scheduled again.
         */
        public void cancelTimer() {
            timer.cancel();
        }

        class CheckingExpireDateTask extends TimerTask {
            @Override
            public void run() {
                // Runs on the timer's background thread, not on the Swing event thread.
                licenseManagerService.runtimeExpiration();
            }
        }
    }

}
