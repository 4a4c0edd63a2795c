// Stand-in for the platform's renameable test property.
package com.eviware.soapui.model.testsuite;

public interface RenameableTestProperty extends TestProperty {
    void setName(String name);
}
