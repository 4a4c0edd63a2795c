/*
 * Turns every kind of property event into the same full rebuild of one form view. The names,
 * indexes and values passed with an event are ignored, so a single rename, move or value change
 * redraws the whole form.
 */
package com.eviware.soapui.support.editor.views.xml.form2;

import com.eviware.soapui.model.testsuite.TestPropertyListener;

/**
 * Rebuilds a form view whenever the properties it listens to change.
 */
public class FormViewRebuilder implements TestPropertyListener
{
	/**
	 * The view rebuilt on each event; it is never checked for null, so a null view fails on the
	 * first event.
	 */
	private final FormEditorView formEditorView;

	public FormViewRebuilder( FormEditorView formEditorView )
	{
		this.formEditorView = formEditorView;
	}

	public void propertyAdded( String name )
	{
		formEditorView.rebuildEditor();
	}

	public void propertyRemoved( String name )
	{
		formEditorView.rebuildEditor();
	}

	public void propertyRenamed( String oldName, String newName )
	{
		formEditorView.rebuildEditor();
	}

	public void propertyValueChanged( String name, String oldValue, String newValue )
	{
		formEditorView.rebuildEditor();
	}

	public void propertyMoved( String name, int oldIndex, int newIndex )
	{
		formEditorView.rebuildEditor();
	}
}
