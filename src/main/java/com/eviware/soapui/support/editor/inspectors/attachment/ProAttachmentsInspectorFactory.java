/*
 * Gives an attachments inspector to a WsdlRequest on the request side and to a WsdlMockResponse on
 * the response side; any other item gets null, meaning no inspector. The inspector reads the
 * attachment array once, in its constructor, into a list model. That one reading fixes both the
 * rows shown and the count in the title.
 */
package com.eviware.soapui.support.editor.inspectors.attachment;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Supplies the "Attachments" inspector: the parts attached to a request or to a mock response.
 */
public class ProAttachmentsInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory
{
	public static final String INSPECTOR_ID = "Attachments";

	public String getInspectorId()
	{
		return INSPECTOR_ID;
	}

	public EditorInspector<?> createRequestInspector( Editor<?> editor, ModelItem modelItem )
	{
		// Returning null tells the caller that this inspector does not apply to the item.
		return modelItem instanceof WsdlRequest ? new AttachmentsInspector( ( ( WsdlRequest )modelItem ).getAttachments() ) : null;
	}

	public EditorInspector<?> createResponseInspector( Editor<?> editor, ModelItem modelItem )
	{
		return modelItem instanceof WsdlMockResponse ? new AttachmentsInspector( ( ( WsdlMockResponse )modelItem ).getAttachments() )
				: null;
	}

	private static class AttachmentsInspector extends AbstractXmlInspector
	{
		private final JScrollPane scrollPane;

		AttachmentsInspector( Attachment[] attachments )
		{
			// The title carries the count at creation time, e.g. "Attachments (2)" for two
			// attachments.
			super( "Attachments (" + attachments.length + ")", "Files attached to this message", true, INSPECTOR_ID );
			DefaultListModel model = new DefaultListModel();
			for( Attachment attachment : attachments )
				model.addElement( attachment.getPart() );
			scrollPane = new JScrollPane( new JList( model ) );
		}

		public JComponent getComponent()
		{
			return scrollPane;
		}
	}
}
