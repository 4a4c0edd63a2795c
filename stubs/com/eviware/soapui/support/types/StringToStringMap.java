// Stand-in for the platform's string-to-string map.
package com.eviware.soapui.support.types;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StringToStringMap extends HashMap<String, String> {
    public StringToStringMap() {
    }

    public StringToStringMap(Map<String, String> map) {
        super(map);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(get(key));
    }

    public String[] getKeys() {
        return keySet().toArray(new String[size()]);
    }

    public static StringToStringMap fromXml(String xml) {
        StringToStringMap map = new StringToStringMap();
        if (xml != null && xml.length() > 0) {
            Properties properties = new Properties();
            try {
                properties.loadFromXML(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalArgumentException("Not a map: " + xml, e);
            }
            for (String key : properties.stringPropertyNames()) {
                map.put(key, properties.getProperty(key));
            }
        }
        return map;
    }

    public String toXml() {
        Properties properties = new Properties();
        properties.putAll(this);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            properties.storeToXML(out, null, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
