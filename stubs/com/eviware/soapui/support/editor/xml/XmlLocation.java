// Stand-in for the platform's XML location: the selected node, its schema type and its schema documentation.
package com.eviware.soapui.support.editor.xml;

import com.eviware.soapui.support.editor.EditorLocation;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaAnnotation;
import org.apache.xmlbeans.SchemaLocalElement;
import org.apache.xmlbeans.SchemaParticle;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

public class XmlLocation implements EditorLocation<XmlDocument> {
    private final XmlObject xmlObject;
    private final SchemaType schemaType;

    public XmlLocation(XmlObject xmlObject, SchemaType schemaType) {
        this.xmlObject = xmlObject;
        this.schemaType = schemaType;
    }

    public XmlObject getXmlObject() {
        return xmlObject;
    }

    public SchemaType getSchemaType() {
        return schemaType;
    }

    public String getDocumentation() {
        SchemaAnnotation annotation = null;
        if (xmlObject != null) {
            XmlCursor cursor = xmlObject.newCursor();
            QName name = cursor.getName();
            if (name != null && cursor.toParent()) {
                SchemaLocalElement element = findElement(cursor.getObject().schemaType().getContentModel(), name);
                annotation = element == null ? null : element.getAnnotation();
            }
            cursor.dispose();
        }
        if (annotation == null && schemaType != null) {
            annotation = schemaType.getAnnotation();
        }
        if (annotation == null || annotation.getUserInformation().length == 0) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (XmlObject info : annotation.getUserInformation()) {
            XmlCursor cursor = info.newCursor();
            text.append(cursor.getTextValue()).append(' ');
            cursor.dispose();
        }
        return text.toString().trim();
    }

    private static SchemaLocalElement findElement(SchemaParticle particle, QName name) {
        if (particle == null) {
            return null;
        }
        if (particle.getParticleType() == SchemaParticle.ELEMENT) {
            return particle.getName().equals(name) ? (SchemaLocalElement) particle : null;
        }
        for (SchemaParticle child : particle.getParticleChildren() == null ? new SchemaParticle[0] : particle.getParticleChildren()) {
            SchemaLocalElement element = findElement(child, name);
            if (element != null) {
                return element;
            }
        }
        return null;
    }
}
