/*
 * Creates SchemaInspector instances for request and response editors, with both create methods
 * applying the same test. An inspector is made only when the editor's XML document has a schema
 * type system other than the XmlBeans built-in one and the editor offers an XML outline view; in
 * every other case null is returned.
 */
package com.eviware.soapui.support.editor.inspectors.schema;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorFactory;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

/**
 * Factory for SchemaInspector instances
 */

public class SchemaInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory
{
    /**
     * SchemaInspector passes this id to its superclass, so the factory and the inspector it
     * creates report the same id.
     */
    public final static String INSPECTOR_ID = "Schema";

    @Override
    public String getInspectorId()
    {
        return INSPECTOR_ID;
    }

    public EditorInspector<?> createRequestInspector( Editor<?> editor, ModelItem modelItem )
    {
        // The cast assumes every editor handed to this factory holds an XmlDocument.
        SchemaTypeSystem typeSystem = ( ( XmlDocument )editor.getDocument() ).getTypeSystem();
        // The built-in type system is compared by reference; a document typed only by built-in XML
        // Schema types has no user schema to show.
        if( typeSystem != null && typeSystem != XmlBeans.getBuiltinTypeSystem() )
        {
            EditorView outline = editor.getView( XmlOutlineEditorFactory.VIEW_ID );
            if( outline instanceof XmlOutlineEditorView )
            {
                return new SchemaInspector( ( XmlOutlineEditorView )outline );
            }
            else
            {
                // Null means this editor gets no schema inspector, as when the outline view is
                // absent or of another type.
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Applies the same checks as createRequestInspector, for the response editor.
     */
    public EditorInspector<?> createResponseInspector( Editor<?> editor, ModelItem modelItem )
    {
        SchemaTypeSystem typeSystem = ( ( XmlDocument )editor.getDocument() ).getTypeSystem();
        if( typeSystem != null && typeSystem != XmlBeans.getBuiltinTypeSystem() )
        {
            EditorView outline = editor.getView( XmlOutlineEditorFactory.VIEW_ID );
            if( outline instanceof XmlOutlineEditorView )
            {
                return new SchemaInspector( ( XmlOutlineEditorView )outline );
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }
}
