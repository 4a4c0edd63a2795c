package com.eviware.soapui.reporting.reports;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * The report of one model item, which it holds until released.
 */
public abstract class AbstractModelItemReport<T extends ModelItem>
{
	private T modelItem;

	protected AbstractModelItemReport( T modelItem )
	{
		this.modelItem = modelItem;
	}

	public T getModelItem()
	{
		return modelItem;
	}

	/**
	 * Runs the item's report script with the report parameters; items without one run nothing.
	 */
	public Object runReportScript( StringToObjectMap params ) throws Exception
	{
		return null;
	}

	public void release()
	{
		modelItem = null;
	}
}
