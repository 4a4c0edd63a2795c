/*
 * Outline of the request a mock response step received: it uses REQUEST mode for the tree, but
 * isEditable is forced to false, so values cannot be edited or written back.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * Outline of the request a mock response step received; read only.
 */
public class MockRequestTestStepXmlOutlineEditorView extends XmlOutlineEditorView
{
	private final WsdlMockResponseTestStep mockResponseStep;

	public MockRequestTestStepXmlOutlineEditorView( XmlEditor<XmlDocument> editor, WsdlMockResponseTestStep mockResponseStep )
	{
		super( editor, mockResponseStep, Mode.REQUEST );
		this.mockResponseStep = mockResponseStep;
	}

	public WsdlMockResponseTestStep getMockResponseStep()
	{
		return mockResponseStep;
	}

	/**
	 * Without this override REQUEST mode would make the outline editable.
	 */
	@Override
	protected boolean isEditable()
	{
		return false;
	}
}
