package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * Outline of the response of a test request (also of JDBC and AMF requests); read only.
 */
public class TestResponseXmlOutlineEditorView extends XmlOutlineEditorView
{
	private final TestRequest testRequest;

	public TestResponseXmlOutlineEditorView( XmlEditor<XmlDocument> editor, TestRequest testRequest )
	{
		super( editor, testRequest, Mode.RESPONSE );
		this.testRequest = testRequest;
	}

	public TestRequest getTestRequest()
	{
		return testRequest;
	}
}
