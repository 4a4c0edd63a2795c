// Stand-in for the platform's compressed-string config helper; stores the text uncompressed.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.config.CompressedStringConfig;

public class CompressedStringSupport {
    public static String getString(CompressedStringConfig config) {
        return config == null ? null : config.getStringValue();
    }

    public static void setString(CompressedStringConfig config, String value) {
        config.setStringValue(value);
    }
}
