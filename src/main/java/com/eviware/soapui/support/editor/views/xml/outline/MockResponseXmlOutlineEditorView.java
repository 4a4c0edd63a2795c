package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * Outline of the response a mock response returns; editable.
 */
public class MockResponseXmlOutlineEditorView extends XmlOutlineEditorView
{
	private final WsdlMockResponse mockResponse;

	public MockResponseXmlOutlineEditorView( XmlEditor<XmlDocument> editor, WsdlMockResponse mockResponse )
	{
		super( editor, mockResponse, Mode.RESPONSE );
		this.mockResponse = mockResponse;
	}

	public WsdlMockResponse getMockResponse()
	{
		return mockResponse;
	}

	/**
	 * The mock response is what the user writes, so it is edited in place.
	 */
	@Override
	protected boolean isEditable()
	{
		return true;
	}
}
