package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;

/**
 * A node of an outline tree: named, addressable by a path and, in the value column, editable.
 */
public interface OutlineTreeNode
{
	String getNodeName();

	String getPathExpression();

	PathLanguage getDefaultPathLanguage();

	boolean isEditable( int column );

	boolean setValue( int column, Object value );
}
