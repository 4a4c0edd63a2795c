package com.eviware.soapui.support.editor.views.xml.form2.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;

import javax.swing.Action;

/**
 * Form model over a model item; the default action (for example submitting a request) can be set
 * by the panel that hosts the form.
 */
public class ModelItemFormEditorModel implements FormEditorModel
{
	private final ModelItem modelItem;
	private Action defaultAction;

	public ModelItemFormEditorModel( ModelItem modelItem )
	{
		this.modelItem = modelItem;
	}

	public ModelItem getModelItem()
	{
		return modelItem;
	}

	public Action getDefaultAction()
	{
		return defaultAction;
	}

	public void setDefaultAction( Action defaultAction )
	{
		this.defaultAction = defaultAction;
	}
}
