// Stand-in for the platform's WSDL setting keys.
package com.eviware.soapui.settings;

public interface WsdlSettings {
    String CACHE_WSDLS = WsdlSettings.class.getSimpleName() + "@cache-wsdls";
}
