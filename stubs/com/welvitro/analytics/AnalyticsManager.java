// Stand-in for the analytics library's manager: records and sends nothing.
package com.welvitro.analytics;

public class AnalyticsManager {
    public void registerAnalyticsProviderFactory(Object factory) {
    }
}
