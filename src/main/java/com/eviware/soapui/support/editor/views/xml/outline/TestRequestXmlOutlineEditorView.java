/*
 * Outline of a request test step's request in REQUEST mode; the base isEditable is kept, so edited
 * values are written back to the document.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * Outline of the request of a request test step; editable.
 */
public class TestRequestXmlOutlineEditorView extends XmlOutlineEditorView
{
	private final TestRequest testRequest;

	public TestRequestXmlOutlineEditorView( XmlEditor<XmlDocument> editor, TestRequest testRequest )
	{
		// Passing the TestRequest as model item lets the base view add the property transfer popup
		// when its step is a WsdlTestStep.
		super( editor, testRequest, Mode.REQUEST );
		this.testRequest = testRequest;
	}

	public TestRequest getTestRequest()
	{
		return testRequest;
	}
}
