// Stand-in for the platform's test property.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

public interface TestProperty {
    String getName();

    String getDescription();

    String getValue();

    String getDefaultValue();

    void setValue(String value);

    boolean isReadOnly();

    QName getType();

    ModelItem getModelItem();

    boolean isRequestPart();

    SchemaType getSchemaType();
}
