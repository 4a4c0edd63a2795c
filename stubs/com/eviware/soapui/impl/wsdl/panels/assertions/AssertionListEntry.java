// Stand-in for the platform's entry of the assertion picker: id, name and description of one assertion type.
package com.eviware.soapui.impl.wsdl.panels.assertions;

public class AssertionListEntry {
    private final String name;
    private final String description;

    public AssertionListEntry(String typeId, String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
