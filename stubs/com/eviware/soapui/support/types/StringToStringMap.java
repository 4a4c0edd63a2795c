// Stand-in for the platform's string-to-string map.
package com.eviware.soapui.support.types;

import java.util.HashMap;
import java.util.Map;

public class StringToStringMap extends HashMap<String, String> {
    public StringToStringMap() {
    }

    public StringToStringMap(Map<String, String> map) {
        super(map);
    }
}
