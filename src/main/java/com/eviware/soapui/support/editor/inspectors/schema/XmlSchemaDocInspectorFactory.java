/*
 * Creates XmlSchemaDocInspector instances for request and response editors, with both create
 * methods applying the same checks. The editor's XML document must have a schema type system other
 * than the XmlBeans built-in one. An XML outline view then yields a documentation inspector, while
 * an UnlicensedEditorView in its place yields an UnlicensedEditorInspector under the same id. Any
 * other case returns null, so no inspector is created.
 */
package com.eviware.soapui.support.editor.inspectors.schema;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.UnlicensedEditorInspector;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorFactory;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

/**
 * Factory for XmlSchemaDocInspector
 *
 */

public class XmlSchemaDocInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory
{
    /**
     * Shared by XmlSchemaDocInspector and UnlicensedEditorInspector, so both variants report one
     * id.
     */
    public final static String INSPECTOR_ID = "Schema Doc";

    @Override
    public String getInspectorId()
    {
        return INSPECTOR_ID;
    }

    public EditorInspector<?> createRequestInspector( Editor<?> editor, ModelItem modelItem )
    {
        // The cast assumes every editor handed to this factory holds an XmlDocument.
        SchemaTypeSystem typeSystem = ( ( XmlDocument )editor.getDocument() ).getTypeSystem();
        // The built-in type system is compared by reference; a document typed only by built-in
        // types has no schema documentation to offer.
        if( typeSystem != null && typeSystem != XmlBeans.getBuiltinTypeSystem() )
        {
            EditorView outline = editor.getView( XmlOutlineEditorFactory.VIEW_ID );
            // Unlike SchemaInspectorFactory, an unlicensed outline view gets an
            // UnlicensedEditorInspector instead of null.
            if( outline instanceof XmlOutlineEditorView )
            {
                return new XmlSchemaDocInspector( ( XmlOutlineEditorView )outline );
            }
            else if( outline instanceof UnlicensedEditorView )
                return new UnlicensedEditorInspector( INSPECTOR_ID );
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
                return new XmlSchemaDocInspector( ( XmlOutlineEditorView )outline );
            }
            else if( outline instanceof UnlicensedEditorView )
                return new UnlicensedEditorInspector( INSPECTOR_ID );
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
