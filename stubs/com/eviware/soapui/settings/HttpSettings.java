// Stand-in for the platform's HTTP setting keys.
package com.eviware.soapui.settings;

public interface HttpSettings {
    String ENCODED_URLS = HttpSettings.class.getSimpleName() + "@encoded_urls";
    String AUTHENTICATE_PREEMPTIVELY = HttpSettings.class.getSimpleName() + "@authenticate-preemptively";
}
