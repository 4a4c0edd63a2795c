/*
 * Supplies the coverage inspector under the id Coverage, picking the inspector class from the type
 * of the edited model item: plain requests and mock responses each get their own subclass.
 */
package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * Adds the coverage inspector to the request editors of SOAP requests and of SOAP mock responses
 * (whose request side is the request last received).
 */
public class CoverageInspectorFactory implements RequestInspectorFactory {
	public static final String INSPECTOR_ID = "Coverage";

	public String getInspectorId() {
		return INSPECTOR_ID;
	}

	/**
	 * Only the raw XmlEditor type is tested, so the cast to XmlEditor<XmlDocument> is unchecked.
	 */
	@SuppressWarnings("unchecked")
	public EditorInspector<?> createRequestInspector(Editor<?> editor, ModelItem modelItem) {
		if (editor instanceof XmlEditor && modelItem instanceof WsdlRequest) {
			return new RequestCoverageInspector((XmlEditor<XmlDocument>) editor, (WsdlRequest) modelItem);
		}
		if (editor instanceof XmlEditor && modelItem instanceof WsdlMockResponse) {
			return new MockRequestCoverageInspector((XmlEditor<XmlDocument>) editor, (WsdlMockResponse) modelItem);
		}
		// Null for any editor that is not an XmlEditor and for every other model item type.
		return null;
	}
}
