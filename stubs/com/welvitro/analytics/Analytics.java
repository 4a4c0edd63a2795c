// Stand-in for the analytics library: records and sends nothing.
package com.welvitro.analytics;

public class Analytics {
    private static final AnalyticsManager analyticsManager = new AnalyticsManager();

    public static AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    public static void trackLicenseData(String event, String... keysAndValues) {
    }
}
