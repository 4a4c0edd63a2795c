package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.wsdl.support.AbstractRunContext;
import com.eviware.soapui.model.ModelItem;

/**
 * Expansion context with no model item, for responses built outside any run.
 */
public class NullPropertyExpansionContext extends AbstractRunContext
{
	public ModelItem getModelItem()
	{
		return null;
	}
}
