// Stand-in for the old-style license type: named features.
package com.smardec.license4j;

import java.util.HashMap;
import java.util.Map;

public class License {
    private final Map<String, String> features = new HashMap<String, String>();

    public void addFeature(String name, String value) {
        features.put(name, value);
    }

    public String getFeature(String name) {
        return features.get(name);
    }
}
