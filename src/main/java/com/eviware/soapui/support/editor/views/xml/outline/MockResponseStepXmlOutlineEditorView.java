package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * Outline of the response a mock response step returns; editable.
 */
public class MockResponseStepXmlOutlineEditorView extends XmlOutlineEditorView
{
	private final WsdlMockResponseTestStep mockResponseStep;

	public MockResponseStepXmlOutlineEditorView( XmlEditor<XmlDocument> editor, WsdlMockResponseTestStep mockResponseStep )
	{
		super( editor, mockResponseStep, Mode.RESPONSE );
		this.mockResponseStep = mockResponseStep;
	}

	public WsdlMockResponseTestStep getMockResponseStep()
	{
		return mockResponseStep;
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
