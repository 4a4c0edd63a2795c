// Stand-in for the platform's property-expansion target: where a chosen ${...} expansion is inserted.
package com.eviware.soapui.support.propertyexpansion;

public interface PropertyExpansionTarget {
    void insertPropertyExpansion(String expansion);
}
