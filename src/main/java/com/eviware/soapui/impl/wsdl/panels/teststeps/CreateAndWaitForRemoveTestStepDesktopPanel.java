/*
 * Builds the form for a step that creates a file and can wait for its removal. The form covers the
 * folder (typed or picked with a directory chooser), file name, encoding, content, an overwrite
 * flag, a wait flag and a timeout with its time precision. Each widget starts from the step's
 * stored value and writes back on every edit through its own listener. The timeout spinner shows
 * the stored timeout in the chosen precision: under the first precision name it shows the stored
 * value divided by 1000 and writes back the entered value times 1000. Changing the precision
 * stores it and then rebuilds the spinner model, so later edits convert with the new unit.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.jgoodies.binding.PresentationModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

public class CreateAndWaitForRemoveTestStepDesktopPanel extends ModelItemDesktopPanel<CreateAndWaitForRemoveFileTestStep> {

	public CreateAndWaitForRemoveTestStepDesktopPanel(CreateAndWaitForRemoveFileTestStep modelItem) {
		super(modelItem);
		buildUI();
	}

	private void buildUI() {
		final String timePrecision = getModelItem().getTimePrecision();
		// The presentation model has no bean; the listeners below, not bindings, carry each edit
		// into the step.
		PresentationModel model = new PresentationModel<>(null);
		SimpleBindingForm formBuilder = new SimpleBindingForm(model);

		final JTextField folderField = formBuilder.appendTextField("folderName", "Folder Name", "Folder Name");
		folderField.setText(getModelItem().getFolderPath());
		// Every document change writes the whole field text, so the step always holds what is
		// typed.
		folderField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void update(Document document) {
				getModelItem().setFolderPath(folderField.getText());
			}
		});

		formBuilder.addButtonWithoutLabelToTheRight("Choose Folder", new AbstractAction("Choose Folder") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// The path is stored only when the user approves a folder; cancelling leaves the
				// field and the step unchanged.
				if (fileChooser.showDialog(UISupport.getMainFrame(), "Select") == JFileChooser.APPROVE_OPTION) {
					File selectedFile = fileChooser.getSelectedFile();
					folderField.setText(selectedFile.getAbsolutePath());
					getModelItem().setFolderPath(selectedFile.getAbsolutePath());
				}
			}

		});

		final JTextField fileNameField = formBuilder.appendTextField("fileName", "File Name", "File Name");
		fileNameField.setText(getModelItem().getFileName());
		fileNameField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void update(Document document) {
				getModelItem().setFileName(fileNameField.getText());
			}
		});

		final JComboBox encodingComboBox = formBuilder.appendComboBox("encodingsCombo", "File Encoding", getModelItem()
				.getAvailableEncodings(), "");
		encodingComboBox.setSelectedItem(getModelItem().getFileEncoding());
		encodingComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A combo box also fires DESELECTED for the previously chosen item, so only
				// SELECTED events write the new encoding.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getModelItem().setFileEncoding(e.getItem().toString());
				}
			}
		});

		final JTextArea fileContentArea = formBuilder.appendTextArea("fileContent", "File Content", "File Content");
		fileContentArea.setText(getModelItem().getFileContent());
		fileContentArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void update(Document document) {
				getModelItem().setFileContent(fileContentArea.getText());
			}
		});

		final JCheckBox overwriteFileCheckbox = formBuilder.appendCheckBox("Overwrite existing file", "", false);
		overwriteFileCheckbox.setSelected(getModelItem().getOverwrite());
		overwriteFileCheckbox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Item events arrive for both checking and unchecking, and each writes the current
				// state.
				getModelItem().setOverwrite(overwriteFileCheckbox.isSelected());
			}
		});

		final JSpinner timeoutSpinner = new JSpinner();
		timeoutSpinner.setModel(createTimeoutModel(timePrecision));

		timeoutSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JSpinner sp = (JSpinner)e.getSource();
				int newValue = 0;
				// Under the first precision name the display value is multiplied back, for example
				// a shown 7 is stored as 7000; under the second it is stored unchanged.
				if (getModelItem().getTimePrecision().equals(getModelItem().getTimePrecisionNames()[0])) {
					newValue = new Integer(sp.getValue().toString()) * 1000;
					getModelItem().setTimeout(newValue);
				}
				if (getModelItem().getTimePrecision().equals(getModelItem().getTimePrecisionNames()[1])) {
					newValue = new Integer(sp.getValue().toString());					
					getModelItem().setTimeout(newValue);
				}
			}
		});

		final JCheckBox waitForDeletingCheckbox = formBuilder.appendCheckBox("Wait for file deleting", "", true);
		waitForDeletingCheckbox.setSelected(getModelItem().getWaitForDeleting());
		// The spinner's initial enabled state follows the stored wait flag, so a stored false
		// shows a disabled timeout.
		timeoutSpinner.setEnabled(waitForDeletingCheckbox.isSelected());
		
		waitForDeletingCheckbox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				getModelItem().setWaitForDeleting(waitForDeletingCheckbox.isSelected());
				timeoutSpinner.setEnabled(waitForDeletingCheckbox.isSelected());
			}
		});

		final JComboBox timePrecisionComboBox = new JComboBox(getModelItem().getTimePrecisionNames());
		timePrecisionComboBox.setSelectedItem(timePrecision);
		
		// Replacing the model keeps the change listener, because the listener is registered on the
		// spinner itself.
		timeoutSpinner.setModel(createTimeoutModel(timePrecision));

		timePrecisionComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// The precision is stored before the model is rebuilt, because the spinner
					// listener reads the step's precision to decide how to convert later edits.
					getModelItem().setTimePrecision(e.getItem().toString());
					timeoutSpinner.setModel(createTimeoutModel(e.getItem().toString()));
				}
			}
		});

		JPanel panel = new JPanel();
		// The spinner and precision combo sit side by side, 5 pixels apart, and are appended to
		// the form as one labelled row.
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.removeAll();
		panel.add(timeoutSpinner);
		timeoutSpinner.setAlignmentX(LEFT_ALIGNMENT);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(timePrecisionComboBox);
		timePrecisionComboBox.setAlignmentX(LEFT_ALIGNMENT);
		panel.revalidate();
		formBuilder.append("Wait for deleting", panel);

		add(formBuilder.getPanel());
	}
	
	/**
	 * Under the first precision name the value and maximum are the stored ones divided by 1000
	 * with step 1; for example, a timeout of 5000 and a maximum of 60000 give 5 within 0 to 60.
	 * Otherwise the stored values are used directly with step 100.
	 */
	SpinnerNumberModel createTimeoutModel(String timePrecision) {
		if (timePrecision.equals(getModelItem().getTimePrecisionNames()[0])) {
			return new SpinnerNumberModel(getModelItem().getTimeout() / 1000, 0, (getModelItem().getMaxWaitingTimePeriod() / 1000), 1);
		}
		else {
			return new SpinnerNumberModel(getModelItem().getTimeout(), 0, getModelItem().getMaxWaitingTimePeriod(), 100);
		}
	}
}
