/*
 * Shows the schema documentation for the node selected in the XML outline view. Each location
 * change reaches locationChanged, which reads the documentation from the XmlLocation, wraps plain
 * text in HTML and sets it on a white label inside a scroll pane. Without a valid license the
 * label is never created, a license button takes its place, and location changes are ignored.
 */
package com.eviware.soapui.support.editor.inspectors.schema;

import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.ready.ReadyApiUiConstants;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.inspectors.support.AbstractXmlOutlineViewDependantInspector;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Inspector that displays XmlSchema documentation for all involved schemas
 */

public class XmlSchemaDocInspector extends AbstractXmlOutlineViewDependantInspector
{
    /**
     * Null when no valid license was present while the panel was built; locationChanged checks it
     * before doing any work.
     */
    private JLabel docLabel;
    private JPanel panel;

    public XmlSchemaDocInspector( XmlOutlineEditorView outline )
    {
        super( "Doc", "Displays documentation for current node from schema", outline, XmlSchemaDocInspectorFactory.INSPECTOR_ID );

        buildLayout();
    }

    public JComponent getComponent()
    {
        return panel;
    }


    private void buildLayout()
    {
        panel = new JPanel( new BorderLayout() );

        if( SoapUIPro.isValidLicensePresent() )
        {
            docLabel = new JLabel();
            docLabel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
            docLabel.setBackground( Color.WHITE );
            docLabel.setOpaque( true );
            // Top alignment keeps short text at the top of the scroll pane rather than centred
            // vertically.
            docLabel.setVerticalAlignment( JLabel.TOP );

            JScrollPane docPanel = new JScrollPane( docLabel );
            docPanel.setBackground( Color.WHITE );
            docPanel.setOpaque( true );
            docPanel.setBorder( BorderFactory.createLineBorder( Color.GRAY ) );

            panel.add( docPanel, BorderLayout.CENTER );
        }
        else
            panel.add( new JButton( EnterMissingLicenseAction.getInstance() ) );

        panel.setPreferredSize( ReadyApiUiConstants.INSPECTOR_SECTION_PREFERRED_SIZE );
    }


    public void locationChanged( EditorLocation<XmlDocument> location )
    {
        if( docLabel == null || !( location instanceof XmlLocation ) )
            return;

        String text = ( ( XmlLocation )location ).getDocumentation();

        // The inspector is enabled only when the location has documentation; otherwise the
        // placeholder - none - is shown, wrapped like any other plain text.
        setEnabled( text != null );
        text = ( text == null ? "- none -" : text.trim() );

        // Text that already contains an html tag, in any letter case, is used unchanged; other
        // text is wrapped so the label renders it as HTML. The replacements remove every xs: and
        // :xsd anywhere in the text, so type xs:string becomes <html><body>type
        // string</body></html>.
        if( text.toLowerCase().indexOf( "<html>" ) == -1 )
        {
            text = "<html><body>" + text.replaceAll( "xs:", "" ).replaceAll( ":xsd", "" ) + "</body></html>";
        }

        docLabel.setText( text == null ? "- none -" : text );
    }

}
