/*
 * Offers a WADL import choice, labelled for REST, whose action is a new NewWadlProjectAction on
 * each request.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.action.SoapUIAction;

public class WadlImportMethodFactory implements ImportMethodFactory
{

	@Override
	public ImportMethod createNewImportMethod()
	{
		return new WadlImportMethod();
	}

	public static class WadlImportMethod implements ImportMethod
	{

		@Override
		public SoapUIAction<WorkspaceImpl> getImportAction()
		{
			return new NewWadlProjectAction();
		}

		@Override
		public String getLabel()
		{
			return "WADL definition (REST)";
		}

	}
}
