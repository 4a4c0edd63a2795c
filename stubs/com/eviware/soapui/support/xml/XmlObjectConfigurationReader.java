// Stand-in for the platform's reader of values kept as child elements of a config XmlObject.
package com.eviware.soapui.support.xml;

import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

public class XmlObjectConfigurationReader {
    private final XmlObject config;

    public XmlObjectConfigurationReader(XmlObject config) {
        this.config = config;
    }

    public String readString(String name, String defaultValue) {
        XmlCursor cursor = config.newCursor();
        try {
            if (cursor.toFirstChild()) {
                do {
                    if (cursor.getName().getLocalPart().equals(name)) {
                        return cursor.getTextValue();
                    }
                } while (cursor.toNextSibling());
            }
            return defaultValue;
        } finally {
            cursor.dispose();
        }
    }

    public String[] readStrings(String name) {
        List<String> result = new ArrayList<String>();
        XmlCursor cursor = config.newCursor();
        if (cursor.toFirstChild()) {
            do {
                if (cursor.getName().getLocalPart().equals(name)) {
                    result.add(cursor.getTextValue());
                }
            } while (cursor.toNextSibling());
        }
        cursor.dispose();
        return result.toArray(new String[result.size()]);
    }

    public int readInt(String name, int defaultValue) {
        try {
            return Integer.parseInt(readString(name, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float readFloat(String name, float defaultValue) {
        try {
            return Float.parseFloat(readString(name, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean readBoolean(String name, boolean defaultValue) {
        return Boolean.parseBoolean(readString(name, String.valueOf(defaultValue)).trim());
    }
}
