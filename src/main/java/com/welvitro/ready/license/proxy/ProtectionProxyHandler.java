/*
 * setUpProxy must run before restore on the same instance, because restore writes back only what
 * setUpProxy saved. If restore is called first, all four saved entries are null and it clears
 * every proxy property.
 */
package com.welvitro.ready.license.proxy;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.support.StringUtils;

/**
 * Routes the license library's connections through the proxy of the program's settings while a
 * license server call runs, then puts the previous JVM proxy back.
 */
public class ProtectionProxyHandler {
    private static final String[] PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    private final String[] saved = new String[PROPERTIES.length];

    public void setUpProxy() {
        for (int i = 0; i < PROPERTIES.length; i++) {
            saved[i] = System.getProperty(PROPERTIES[i]);
        }
        // With no proxy host in the settings, the JVM properties stay as they were; only a
        // configured host changes routing.
        String host = SoapUI.getSettings().getString("ProxySettings@host", null);
        if (StringUtils.hasContent(host)) {
            // One host and port serve both HTTP and HTTPS; the port defaults to 8080 when only a
            // host is set.
            String port = SoapUI.getSettings().getString("ProxySettings@port", "8080");
            System.setProperty("http.proxyHost", host);
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", host);
            System.setProperty("https.proxyPort", port);
        }
    }

    public void restore() {
        for (int i = 0; i < PROPERTIES.length; i++) {
            // A property that was unset before is cleared rather than set, so no empty value is
            // left behind.
            if (saved[i] == null) {
                System.clearProperty(PROPERTIES[i]);
            } else {
                System.setProperty(PROPERTIES[i], saved[i]);
            }
        }
    }
}
