// Stand-in for the platform's string helpers.
package com.eviware.soapui.support;

public class StringUtils {
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean hasContent(String str) {
        return str != null && str.trim().length() > 0;
    }
}
