/*
 * Edits a File Wait step with three controls that write straight to the step: the file path, a
 * check box that chooses between waiting for creation and waiting for deletion, and a timeout
 * spinner. Each control is seeded from the step before its listener is attached. Every edit is
 * pushed to the step at once, with no separate apply step.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.FileWaitTestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

/**
 * The file a File Wait step watches, whether it waits for the file to appear or to go, and the
 * timeout in milliseconds.
 */
public class FileWaitDesktopPanel extends ModelItemDesktopPanel<FileWaitTestStep>
{
	public FileWaitDesktopPanel( FileWaitTestStep testStep )
	{
		super( testStep );

		SimpleForm form = new SimpleForm();
		form.addSpace();
		final JTextField pathField = form.appendTextField( "File", "The file to wait for" );
		pathField.setText( testStep.getFilePath() );
		pathField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			public void update( Document document )
			{
				// Runs on every document change, so each typed or deleted character updates the
				// step's path.
				getModelItem().setFilePath( pathField.getText() );
			}
		} );

		final JCheckBox existingBox = new JCheckBox( "Wait until the file exists (otherwise until it is deleted)",
				testStep.isWaitForExisting() );
		existingBox.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				// Fires both when the box is checked and when it is unchecked, so the step always
				// receives the box's current state.
				getModelItem().setWaitForExisting( existingBox.isSelected() );
			}
		} );
		form.append( existingBox );

		// The timeout ranges from 0 to Integer.MAX_VALUE in steps of 100. SpinnerNumberModel
		// throws IllegalArgumentException if the step's current timeout lies outside that range,
		// for example -1.
		final JSpinner timeoutSpinner = new JSpinner( new SpinnerNumberModel( testStep.getTimeout(), 0, Integer.MAX_VALUE, 100 ) );
		timeoutSpinner.addChangeListener( new ChangeListener()
		{
			public void stateChanged( ChangeEvent e )
			{
				getModelItem().setTimeout( ( ( Number )timeoutSpinner.getValue() ).intValue() );
			}
		} );
		form.append( "Timeout (ms)", timeoutSpinner );
		add( form.getPanel(), BorderLayout.NORTH );
	}
}
