/*
 * Outline of the request a mock response received: REQUEST mode is used for the tree, but
 * isEditable is forced to false so edits never write back to the document.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * Outline of the request a mock response received; read only.
 */
public class WsdlMockRequestXmlOutlineEditorView extends XmlOutlineEditorView
{
	private final WsdlMockResponse mockResponse;

	public WsdlMockRequestXmlOutlineEditorView( XmlEditor<XmlDocument> editor, WsdlMockResponse mockResponse )
	{
		super( editor, mockResponse, Mode.REQUEST );
		this.mockResponse = mockResponse;
	}

	public WsdlMockResponse getMockResponse()
	{
		return mockResponse;
	}

	/**
	 * Overrides the REQUEST default, which would otherwise make this outline editable.
	 */
	@Override
	protected boolean isEditable()
	{
		return false;
	}
}
