// Stand-in for the platform's JSON helpers: tells JSON text apart from other content.
package com.eviware.soapui.support;

import net.sf.json.JSONSerializer;

public class JsonUtil {
    public static boolean seemsToBeJson(String content) {
        String trimmed = content == null ? "" : content.trim();
        return trimmed.startsWith("{") || trimmed.startsWith("[");
    }

    public static boolean isValidJson(String content) {
        try {
            return seemsToBeJson(content) && JSONSerializer.toJSON(content) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
