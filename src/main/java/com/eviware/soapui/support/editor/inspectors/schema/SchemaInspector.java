/*
 * Shows, in a read-only XML text area, the schema source that defines the type of the node
 * selected in the XML outline view. Each location change from the outline reaches locationChanged,
 * which looks up the tree node for the selected XML object, hands its schema type to update, and
 * sets the inspector title from the type's local name. update serializes the type's parse object
 * using options built by createSaveOptions. Without a valid license the text area is never created
 * and a license button fills the panel instead; update and locationChanged then return at once.
 */
package com.eviware.soapui.support.editor.inspectors.schema;

import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.ready.ReadyApiUiConstants;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.inspectors.support.AbstractXmlOutlineViewDependantInspector;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.schema.SchemaTypeImpl;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * Inspector that displays information about selected locations current
 * SchemaType
 */

public class SchemaInspector extends AbstractXmlOutlineViewDependantInspector implements PropertyChangeListener
{
    private JLabel typeLabel;
    /**
     * Null when no valid license was present while the panel was built; update and locationChanged
     * treat that null as the signal to do nothing.
     */
    private RSyntaxTextArea textArea;
    private JPanel panel;

    public SchemaInspector( XmlOutlineEditorView outline )
    {
        super( "XSD", "Displays XML Schema type information for current node", outline, SchemaInspectorFactory.INSPECTOR_ID );

        buildLayout();
    }

    public JComponent getComponent()
    {
        return panel;
    }

    public void release()
    {
        super.release();
    }

    private void buildLayout()
    {
        panel = new JPanel( new BorderLayout() );

        typeLabel = new JLabel();
        typeLabel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );

        // The license is checked only here, while the panel is built, and textArea is assigned
        // nowhere else.
        if( SoapUIPro.isValidLicensePresent() )
        {
            textArea = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
            textArea.setEditable( false );
            textArea.setBorder( null );

            panel.add( new RTextScrollPane( textArea ), BorderLayout.CENTER );
        }
        else
            panel.add( new JButton( EnterMissingLicenseAction.getInstance() ));
        panel.setPreferredSize( ReadyApiUiConstants.INSPECTOR_SECTION_PREFERRED_SIZE );
    }

    public void update( SchemaTypeImpl stype, XmlTreeNode selectedNode )
    {
        if( stype == null || textArea == null )
            return;

        typeLabel.setText( "<html>" + stype.toString() + "</html>" );

        // When the type has no parse object of its own, the parent node's type is used, so the
        // enclosing definition is shown; the cast assumes that type is also a SchemaTypeImpl.
        XmlObject xo = stype.getParseObject();
        if( xo == null && selectedNode.getParent() != null )
        {
            xo = ( ( SchemaTypeImpl )selectedNode.getParent().getSchemaType() ).getParseObject();
        }

        if( xo != null )
        {
            XmlOptions options = createSaveOptions( xo );

            textArea.setText( xo.xmlText( options ) );
            // Moving the caret to the start scrolls a long definition back to its first line.
            textArea.setCaretPosition( 0 );
        }
        else
        {
            // Clearing the text keeps the previous node's schema from staying visible.
            textArea.setText( "" );
        }
    }

    private XmlOptions createSaveOptions( XmlObject xo )
    {
        // Outer saving writes the parse object's own element, not just its content, and pretty
        // printing indents it.
        XmlOptions options = new XmlOptions();
        options.setSaveOuter();
        options.setSavePrettyPrint();

        StringToStringMap allNamespaces = new StringToStringMap();
        XmlCursor cursor = xo.newCursor();
        // Gathers the namespace declarations in scope at the parse object into the map, keyed by
        // prefix, with the namespace URI as value.
        cursor.getAllNamespaces( allNamespaces );
        cursor.dispose();

        // The keys are copied into a list first so that entries can be removed from the map while
        // looping.
        List<String> nsList = new ArrayList<String>( allNamespaces.keySet() );

        for( int c = 0; c < nsList.size(); c++ )
        {
            Object namespace = allNamespaces.get( nsList.get( c ) );

            // Only prefixes bound to the two namespaces named here stay implicit, so the saver
            // assumes they are declared and writes no declaration for them; every other prefix is
            // dropped from the map, so its declaration is written into the text. For example, with
            // xs bound to XML Schema and soap to the WSDL SOAP binding namespace, only soap is
            // kept.
            if( !namespace.equals( "http://eviware.com/soapui/config" ) && !namespace.equals( "http://schemas.xmlsoap.org/wsdl/soap/" ) )
            {
                allNamespaces.remove( nsList.get( c ) );
            }
        }

        options.setSaveImplicitNamespaces( allNamespaces );
        return options;
    }

    public void locationChanged( EditorLocation<XmlDocument> location )
    {
        if( textArea == null || !( location instanceof XmlLocation ) )
            return;

        XmlLocation xloc = ( XmlLocation )location;
        SchemaType schemaType = xloc.getSchemaType();

        if( schemaType != null )
        {
            // The cast assumes the outline's tree model is an XmlObjectTreeModel; it maps the
            // location's XML object to the tree node that update needs for the parent fallback.
            XmlObjectTreeModel model = ( XmlObjectTreeModel )outlineView.getOutlineTable().getOutlineTreeModel();
            XmlTreeNode node = model.getXmlTreeNode( xloc.getXmlObject() );
            update( ( SchemaTypeImpl )schemaType, node );

            // A type named Order gives the title XSD (Order); a type without a QName shows XSD
            // (?).
            QName name = schemaType.getName();
            if( name != null )
                setTitle( "XSD (" + name.getLocalPart() + ")" );
            else
                setTitle( "XSD (?)" );
        }

        // This also runs for a null type, disabling the inspector while the last title and text
        // remain.
        setEnabled( schemaType != null );
    }
}
