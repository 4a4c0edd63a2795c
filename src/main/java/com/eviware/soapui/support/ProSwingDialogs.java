/*
 * Replaces the base Swing dialogs' path pickers with NodePathSelectDialog, so XPath and JSONPath
 * selection share one dialog and differ only in the PathLanguage passed.
 */
package com.eviware.soapui.support;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.x.impl.swing.SwingDialogs;

import java.awt.Component;

public class ProSwingDialogs extends SwingDialogs
{
	public ProSwingDialogs( Component owner )
	{
		super( owner );
	}

	@Override
	public String selectXPath( String title, String message, String xml, String selectedXPath )
	{
		return NodePathSelectDialog.selectNodePath( title, message, xml, selectedXPath, PathLanguage.XPATH );
	}

	/**
	 * The parameters keep XPath-style names, but the selected path is treated as JSONPath.
	 */
	@Override
	public String selectJsonPath( String title, String message, String xml, String selectedXPath )
	{
		return NodePathSelectDialog.selectNodePath( title, message, xml, selectedXPath, PathLanguage.JSONPATH );
	}

}
