/*
 * Both locations come from system properties with fallbacks, so a launch flag can move the license
 * directory or the server. extractLicenseType sets the type that the validators and the protection
 * support rely on: the licensing model number decides before the LicenseType property does.
 * initOldStyleLicense copies the protected license's properties under the key constants into a new
 * old-style License, filling missing text with defaults.
 */
package com.welvitro.ready.license.util;

import com.eviware.soapui.support.preferences.UserPreferences;
import com.jp.protection.pub.License;
import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.LicenseState;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.protection.ProtectionLicenseType;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.prefs.BackingStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Where license files live, and the conversion of protected licenses to the old-style license
 * that LicenseData reads.
 */
public class LicenseUtil {
    public static final String NAME = "Name";
    public static final String ORGANIZATION = "Organization";
    public static final String EMAIL = "Email";
    public static final String LICENSE_ID = "LicenseID";
    public static final String SALES_FORCE_ID = "SalesForceID";
    public static final String EXPIRATION_DATE = "ExpirationDate";
    public static final String TYPE = "Type";
    public static final String VIRTS = "Virts";
    private static final int FLOATING_LICENSING_MODEL = 4;
    private static final long EXPIRATION_WARNING_DAYS = 14;
    private static Logger logger = LoggerFactory.getLogger(LicenseUtil.class);

    public static String getLicenseDirectory() {
        // Without the property, the directory is a ".readyapi" folder in the user's home
        // directory.
        return System.getProperty("readyapi.license.dir", System.getProperty("user.home") + File.separator + ".readyapi");
    }

    public static String getLicenseServer() {
        // Without the property, the fallback is a server on this machine at port 8090.
        return System.getProperty("readyapi.license.server", "http://localhost:8090");
    }

    public static void initLicenseReader() {
        // mkdirs also creates missing parent folders and leaves an existing directory untouched;
        // its boolean result is ignored here.
        new File(getLicenseDirectory()).mkdirs();
    }

    public static LicenseType extractLicenseType(License license) {
        // The floating licensing model overrides the LicenseType property, so a license marked
        // trial but using that model counts as floating.
        if (license.getUserLicensingModel() == FLOATING_LICENSING_MODEL) {
            return LicenseType.FLOATING;
        }
        String type = license.getProperty("LicenseType", "").toLowerCase();
        // Matching ignores case, so "Trial" or "TRIAL" give TRIAL; any other or absent value,
        // including "standard" and "floating", maps to FILE.
        return type.equals(ProtectionLicenseType.trial.name()) ? LicenseType.TRIAL : LicenseType.FILE;
    }

    public static com.smardec.license4j.License initOldStyleLicense(License license) {
        com.smardec.license4j.License oldStyle = new com.smardec.license4j.License();
        oldStyle.addFeature(NAME, license.getProperty(NAME, ""));
        oldStyle.addFeature(ORGANIZATION, license.getProperty(ORGANIZATION, ""));
        oldStyle.addFeature(EMAIL, license.getProperty(EMAIL, ""));
        // The license number is copied as it is, while the other text features fall back to an
        // empty string.
        oldStyle.addFeature(LICENSE_ID, license.getLicenseNumber());
        oldStyle.addFeature(SALES_FORCE_ID, license.getProperty(SALES_FORCE_ID, ""));
        // Virts defaults to "0" so that readers of this feature always get a number string.
        oldStyle.addFeature(VIRTS, license.getProperty(VIRTS, "0"));
        oldStyle.addFeature(TYPE, extractLicenseType(license).name());
        if (license.getLicenseExpireDate() != null) {
            // Stored as decimal milliseconds since the epoch; with no expiry date the feature is
            // left out rather than set empty.
            oldStyle.addFeature(EXPIRATION_DATE, String.valueOf(license.getLicenseExpireDate().getTime()));
        }
        return oldStyle;
    }

    public static void saveInstallationType(LicensedModule module, int installationType) {
        try {
            new UserPreferences().setInstallationType(module.name(), installationType);
        } catch (BackingStoreException e) {
            // A failed preference write is only logged, so the caller carries on.
            logger.warn("Failed to save installation type.", e);
        }
    }

    /**
     * Warns while fewer than 14 days of the license remain.
     */
    public static void expirationInfo(LicenseState licenseState, LicensedModule module, LicenseData licenseData) {
        // No warning is given for missing data, for a license without an end date, or for one that
        // has already expired.
        if (licenseData == null || licenseData.getExpirationDate() == null || licenseData.isExpired()) {
            return;
        }
        // toDays truncates: 20 days 5 hours left gives 20 and no warning, while 13 days 23 hours
        // gives 13 and warns, so the warning starts once less than 14 full days remain.
        long daysLeft = TimeUnit.MILLISECONDS.toDays(licenseData.getExpirationDate().getTime() - new Date().getTime());
        if (daysLeft < EXPIRATION_WARNING_DAYS) {
            logger.warn("The {} license expires in {} days.", module.name(), daysLeft);
        }
    }
}
