// Stand-in for the platform's list of strings.
package com.eviware.soapui.support.types;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

public class StringList extends ArrayList<String> {
    public StringList() {
    }

    public StringList(Collection<String> strings) {
        super(strings);
    }

    public StringList(String[] strings) {
        for (String string : strings) {
            add(string);
        }
    }

    public void addAll(String[] strings) {
        for (String string : strings) {
            add(string);
        }
    }

    public String[] toStringArray() {
        return toArray(new String[size()]);
    }

    public String toXml() {
        XmlObject xml = XmlObject.Factory.newInstance();
        XmlCursor cursor = xml.newCursor();
        cursor.toNextToken();
        cursor.beginElement("strings");
        for (String string : this) {
            cursor.insertElementWithText("string", string == null ? "" : string);
        }
        cursor.dispose();
        return xml.xmlText();
    }

    public static StringList fromXml(String xml) throws XmlException {
        StringList result = new StringList();
        if (xml == null || xml.trim().length() == 0) {
            return result;
        }
        XmlCursor cursor = XmlObject.Factory.parse(xml).newCursor();
        cursor.toFirstChild();
        if (cursor.toFirstChild()) {
            do {
                result.add(cursor.getTextValue());
            } while (cursor.toNextSibling());
        }
        cursor.dispose();
        return result;
    }
}
