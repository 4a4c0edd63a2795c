// Stand-in for the platform's plain XML document: holds the text and fires a document event on every change.
package com.eviware.soapui.support.editor.xml.support;

import com.eviware.soapui.support.AbstractPropertyChangeNotifier;
import com.eviware.soapui.support.editor.DocumentContent;
import com.eviware.soapui.support.editor.xml.XmlDocument;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

public class DefaultXmlDocument extends AbstractPropertyChangeNotifier implements XmlDocument {
    private DocumentContent content;
    private SchemaTypeSystem typeSystem;

    public DefaultXmlDocument(String xml) {
        this(xml, XmlBeans.getBuiltinTypeSystem());
    }

    public DefaultXmlDocument(String xml, SchemaTypeSystem typeSystem) {
        this.content = new DocumentContent("application/xml", xml);
        this.typeSystem = typeSystem;
    }

    public SchemaTypeSystem getTypeSystem() {
        return typeSystem;
    }

    public void setTypeSystem(SchemaTypeSystem typeSystem) {
        this.typeSystem = typeSystem;
    }

    public DocumentContent getDocumentContent(Format format) {
        return content;
    }

    public void setDocumentContent(DocumentContent content) {
        this.content = content;
        notifyPropertyChanged(DOCUMENT_PROPERTY, null, this);
    }
}
