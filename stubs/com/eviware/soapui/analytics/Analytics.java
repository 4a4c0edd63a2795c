// Stand-in for the platform's usage analytics: records and sends nothing.
package com.eviware.soapui.analytics;

public class Analytics {
    public static void trackAction(ReadyApiActions action, String... params) {
    }
}
