/*
 * Sends license events to analytics through one shared instance that is built eagerly when the
 * class loads. Construction registers a provider factory with the global analytics manager and
 * hands it a product-info object owned by this instance. Each trackEvent call first copies the
 * license's id, module, expiry flag and type into that shared product info, then posts the event
 * with user, email and license fields. The product info therefore reflects the most recently
 * tracked license, and any failure while sending is printed and swallowed, so tracking never
 * throws to the caller.
 */
package com.welvitro.ready.license.analytics;

import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.AnalyticsManager;
import com.welvitro.analytics.impl.EmptyProductInfo;
import com.welvitro.analytics.impl.KeenIOProviderFactory;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.LicenseData;

public class ReadyApiLicenseAnalytics {

    private static String keenProjectId = "YOUR_KEEN_PROJECT_ID";
    private static String keenWriteKey = "YOUR_KEEN_WRITE_KEY";
    private static String keenReadKey = "YOUR_KEEN_READ_KEY";
    /**
     * Declared after the three key fields so they are assigned before the constructor reads them
     * during class initialization; placed above them, the factory would receive null strings,
     * because the fields are not final constants.
     */
    private static final ReadyApiLicenseAnalytics instance = new ReadyApiLicenseAnalytics();

    private final AnalyticsManager analyticsManager;
    /**
     * Instance field initializers run before the constructor body, so this object already exists
     * when it is handed to the provider factory.
     */
    private final ReadyApiLicenseProductInfo productInfo = new ReadyApiLicenseProductInfo();

    private ReadyApiLicenseAnalytics() {
        AnalyticsManager analyticsManager = Analytics.getAnalyticsManager();
        analyticsManager.registerAnalyticsProviderFactory(new KeenIOProviderFactory(productInfo, keenProjectId, keenWriteKey, keenReadKey));
        this.analyticsManager = analyticsManager;
    }


    public static ReadyApiLicenseAnalytics getInstance() {
        return instance;
    }

    public static void trackEvent(String eventType, LicenseData licenseData){
        getInstance().sendLicenseEvent(eventType, licenseData);
    }

    /**
     * Null license data returns without sending anything; a null module or type inside the data
     * throws NullPointerException, which the catch prints instead of propagating.
     */
    private void sendLicenseEvent(String eventType, LicenseData licenseData){
        try {
            if(licenseData == null){
                return;
            }
            // The product info is updated before posting so that whatever the registered factory
            // reads from this same object matches the event being sent.
            productInfo.setLicenseId(licenseData.getLicenseId());
            productInfo.setLicenseModuleName(licenseData.getLicensedModule().name());
            productInfo.setLicenseExpired(licenseData.isExpired());
            productInfo.setLicenseType(licenseData.getType().name());

            // Arguments after the event type alternate key and value, e.g. the key "User" followed
            // by the license holder's name.
            Analytics.trackLicenseData(eventType, "User", licenseData.getName(), "Email", licenseData.getEmail(),
                    "LicenseID", licenseData.getLicenseId(), "SalesForceID", licenseData.getSalesForceId(),
                    "licenseType", licenseData.getType().name(), "ReadyApiModule", licenseData.getLicensedModule().name());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class sharing state with the outer instance; getName reports the licensed module name
     * and the version is fixed to the core module constant, and all fields stay null or false
     * until the first event.
     */
    private class ReadyApiLicenseProductInfo extends EmptyProductInfo {

        private String licenseModuleName;
        private String licenseId;
        private String licenseType;
        private boolean licenseExpired;

        @Override
        public String getVersion() {
            return ReadyApiCoreModule.READY_API_VERSION;
        }

        @Override
        public String getName() {
            return licenseModuleName;
        }

        public void setLicenseModuleName(String licenseModuleName) {
            this.licenseModuleName = licenseModuleName;
        }

        @Override
        public String getLicenseId() {
            return licenseId;
        }

        public void setLicenseId(String licenseId) {
            this.licenseId = licenseId;
        }

        @Override
        public String getLicenseType() {
            return licenseType;
        }

        public void setLicenseType(String licenseType) {
            this.licenseType = licenseType;
        }

        @Override
        public boolean isLicenseExpired() {
            return licenseExpired;
        }

        public void setLicenseExpired(boolean licenseExpired) {
            this.licenseExpired = licenseExpired;
        }
    }
}
