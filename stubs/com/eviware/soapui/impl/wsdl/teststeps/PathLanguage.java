// Stand-in for the platform's path languages of property transfers and selections: XPath for XML, JSONPath for JSON.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.support.xml.XmlUtils;

public enum PathLanguage {
    XPATH("XPath"), JSONPATH("JSONPath");

    private final String displayName;

    PathLanguage(String displayName) {
        this.displayName = displayName;
    }

    public static PathLanguage forContent(String content) {
        if (XmlUtils.seemsToBeXml(content)) {
            return XPATH;
        }
        String trimmed = content == null ? "" : content.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return JSONPATH;
        }
        return null;
    }

    public String toString() {
        return displayName;
    }
}
