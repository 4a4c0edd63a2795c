// Stand-in for the analytics library's manager: records and sends nothing.
package com.welvitro.analytics;

public class AnalyticsManager {
    public enum Category {
        ACTION
    }

    public void registerAnalyticsProviderFactory(Object factory) {
    }
}
