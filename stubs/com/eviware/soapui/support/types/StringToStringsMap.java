// Stand-in for the platform's map of header names to their values.
package com.eviware.soapui.support.types;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringToStringsMap extends HashMap<String, List<String>> {
    public String getCaseInsensitive(String key, String defaultValue) {
        for (Map.Entry<String, List<String>> entry : entrySet()) {
            if (key.equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return defaultValue;
    }
}
