/*
 * Offers WSDL import as an import method labelled "WSDL definition (SOAP)", whose action is a
 * NewWsdlProjectAction.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.action.SoapUIAction;

public class WsdlImportMethodFactory implements ImportMethodFactory
{

	@Override
	public ImportMethod createNewImportMethod()
	{
		// Each call returns a fresh method object; the method holds no state.
		return new WsdlImportMethod();
	}

	/**
	 * Each getImportAction call returns a new NewWsdlProjectAction under a fixed label.
	 */
	public static class WsdlImportMethod implements ImportMethod
	{

		@Override
		public SoapUIAction<WorkspaceImpl> getImportAction()
		{
			return new NewWsdlProjectAction();
		}

		@Override
		public String getLabel()
		{
			return "WSDL definition (SOAP)";
		}

	}
}
