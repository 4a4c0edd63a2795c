// Stand-in for the platform's XML editor document: text content checked against a schema type system.
package com.eviware.soapui.support.editor.xml;

import com.eviware.soapui.support.editor.EditorDocument;

import org.apache.xmlbeans.SchemaTypeSystem;

public interface XmlDocument extends EditorDocument {
    SchemaTypeSystem getTypeSystem();
}
