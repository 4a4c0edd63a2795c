package com.eviware.soapui.reporting.reports;

import com.eviware.soapui.model.ModelItem;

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

	public void release()
	{
		modelItem = null;
	}
}
