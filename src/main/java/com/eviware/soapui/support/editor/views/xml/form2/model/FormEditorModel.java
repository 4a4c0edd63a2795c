package com.eviware.soapui.support.editor.views.xml.form2.model;

import com.eviware.soapui.model.ModelItem;

import javax.swing.Action;

/**
 * What a form view's fields need from their owner: the item being edited and the action Enter runs.
 */
public interface FormEditorModel
{
	ModelItem getModelItem();

	Action getDefaultAction();
}
