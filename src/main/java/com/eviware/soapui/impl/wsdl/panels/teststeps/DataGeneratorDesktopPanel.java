/*
 * Provides the editing panel for a data generator test step: a toolbar with run, add and remove
 * buttons, a table of the step's generated properties, and a configuration area showing the
 * component of the selected property. The table model stores nothing itself; cells are read from
 * the step, and edits are written back to it. An internal listener registered on the step turns
 * its add, remove, rename, move and value events into table notifications. Selecting a row swaps
 * that property's component into the configuration area and enables removal. The listener is
 * registered in the constructor and detached in onClose.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.actions.iface.AbstractSwingAction;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.DataGeneratorProperty;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.DataGeneratorPropertyRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldValidator;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.validators.RequiredValidator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

public class DataGeneratorDesktopPanel extends ModelItemDesktopPanel<WsdlDataGeneratorTestStep> {
	private JXTable propertyTable;
	private JPanel configurationPanel;
	private JButton addButton;
	private JButton removeButton;
	private PropertyTableModel propertyTableModel;
	/**
	 * Registered on the step in the constructor and removed in onClose, so the step does not keep
	 * notifying a closed panel.
	 */
	private InternalTestPropertyListener testPropertyListener;
	private JButton runButton;

	/**
	 * The AForm and AField annotations let ADialogBuilder build the dialog from this class; NAME
	 * and TYPE must match the field names used to look the values up.
	 */
	@AForm(name = "Add Generated Property", description = "Specify property name and type")
	public class AddPropertyAction extends AbstractSwingAction<WsdlDataGeneratorTestStep> {
		private XFormDialog dialog;
		@AField(name = "Name", type = AField.AFieldType.STRING, description = "The name of the new property")
		public final static String NAME = "Name";
		@AField(name = "Type", type = AField.AFieldType.ENUMERATION, description = "The type of the new property")
		public final static String TYPE = "Type";

		public AddPropertyAction() {
			super("", "Adds a new generated property", "/add.png");
		}

		public void actionPerformed(ActionEvent e, WsdlDataGeneratorTestStep testStep) {
			// The dialog is built once and reused, so the two validators are attached only once
			// rather than on every click.
			if (dialog == null) {
				dialog = ADialogBuilder.buildDialog(AddPropertyAction.class);
				dialog.getFormField(NAME).addFormFieldValidator(new RequiredValidator("Name is required"));
				dialog.getFormField(NAME).addFormFieldValidator(new XFormFieldValidator() {
					public ValidationMessage[] validateField(XFormField formField) {
						// Returning null means no error; a name already on the step yields one
						// message and blocks the dialog.
						return DataGeneratorDesktopPanel.this.getModelItem().hasProperty(formField.getValue()) ? new ValidationMessage[]{new ValidationMessage(
								"Property Name [" + formField.getValue() + "] already taken", formField)} : null;
					}
				});
			}

			// Type options are reloaded from the registry each time the dialog opens.
			dialog.setOptions(TYPE, DataGeneratorPropertyRegistry.get().getTypes());

			if (dialog.show()) {
				WsdlDataGeneratorTestStep step = DataGeneratorDesktopPanel.this.getModelItem();
				// A null result is treated as a refused add, for example a name taken since
				// validation.
				if (step.addProperty(dialog.getValue(NAME), dialog.getValue(TYPE)) == null) {
					UISupport.showErrorMessage("Property with name [" + dialog.getValue(NAME) + "] already exists");
				} else {
					// The new property is taken to be the last one in model order, and its index
					// is converted to a view index because the table may be sorted; with three
					// properties after the add, model row 2 is converted and selected.
					int row = propertyTable.convertRowIndexToView(step.getPropertyCount() - 1);
					propertyTable.setRowSelectionInterval(row, row);
				}
			}
		}
	}

	public class RemovePropertyAction extends AbstractSwingAction<WsdlDataGeneratorTestStep> {
		public RemovePropertyAction() {
			super("", "Removes the selected property", "/delete.png");
		}

		public void actionPerformed(ActionEvent e, WsdlDataGeneratorTestStep testStep) {
			// Gives -1 when nothing is selected; otherwise the view row is mapped to a model row
			// so the right property is named even in a sorted table.
			int ix = propertyTable.getSelectedRow() == -1 ? -1 : propertyTable.convertRowIndexToModel(propertyTable.getSelectedRow());
			if (ix != -1) {
				String name = DataGeneratorDesktopPanel.this.getModelItem().getPropertyAt(ix).getName();
				// The table is not updated here; the step's propertyRemoved event reaches the
				// internal listener, which refreshes it.
				if (UISupport.confirm("Remove property [" + name + "]", "Remove Property")) {
					DataGeneratorDesktopPanel.this.getModelItem().removeProperty(name);
				}
			}
		}
	}

	public class RunAction extends AbstractSwingAction<WsdlDataGeneratorTestStep> {
		public RunAction() {
			super("", "Generate a new value for all properties", "/start.png");
		}

		public void actionPerformed(ActionEvent event, WsdlDataGeneratorTestStep testStep) {
			Analytics.trackAction(ReadyApiActions.RUN_TEST_STEP, "Type", "DataGen");
			WsdlDataGeneratorTestStep step = DataGeneratorDesktopPanel.this.getModelItem();
			try {
				// Runs the step by itself with a mock runner and context; prepare must come before
				// run.
				MockTestRunner runner = new MockTestRunner(step.getTestCase());
				MockTestRunContext runContext = new MockTestRunContext(runner, step);
				step.prepare(runner, runContext);
				TestStepResult result = step.run(runner, runContext);
				// A failed result shows its error but still falls through to refresh the table.
				if (result.getStatus() == TestStepResult.TestStepStatus.FAILED) {
					UISupport.showErrorMessage(String.valueOf(result.getError()));
				}
				for (TestProperty property : step.getPropertyList()) {
					property.getValue(); // reads each value so the latest one is shown
				}

				// The update is skipped for an empty table, where the range would run from 0 to
				// -1.
				int rowCount = propertyTableModel.getRowCount();
				if (rowCount > 0) {
					propertyTableModel.fireTableRowsUpdated(0, rowCount - 1);
				}
			} catch (Exception e) {
				// Any exception from prepare or run is reported in a dialog instead of propagating
				// to the Swing event thread.
				UISupport.showErrorMessage(e);
			}
		}
	}

	public DataGeneratorDesktopPanel(WsdlDataGeneratorTestStep dataGeneratorTestStep) {
		super(dataGeneratorTestStep);

		// The toolbar is built first so removeButton exists before the table's selection listener
		// can use it.
		Component toolbar = createToolbar();
		add(toolbar, BorderLayout.NORTH);

		Component splitPane = createSplitPanel();
		add(splitPane, BorderLayout.CENTER);

		testPropertyListener = new InternalTestPropertyListener();
		dataGeneratorTestStep.addTestPropertyListener(testPropertyListener);
	}

	private Component createSplitPanel() {
		// Arguments are evaluated left to right, so the table and its selection listener exist
		// before configurationPanel is assigned; the listener only touches that panel once a
		// selection changes.
		return UISupport.createVerticalSplit(createPropertiesPanel(), createConfigurationPanel());
	}

	private Component createConfigurationPanel() {
		// Emptied and refilled by the selection listener with the component of whichever property
		// is selected.
		configurationPanel = UISupport.addTitledBorder(new JPanel(new BorderLayout()), "Configuration");
		return configurationPanel;
	}

	private Component createPropertiesPanel() {
		propertyTableModel = new PropertyTableModel();
		propertyTable = JTableFactory.getInstance().makeJXTable(propertyTableModel);
		propertyTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events during a drag are ignored; only the final selection rebuilds
				// the panel.
				if (e.getValueIsAdjusting()) {
					return;
				}

				configurationPanel.removeAll();

				// Same view-to-model conversion as the remove action, with -1 meaning no
				// selection.
				int ix = propertyTable.getSelectedRow() == -1 ? -1 : propertyTable.convertRowIndexToModel(propertyTable.getSelectedRow());
				DataGeneratorProperty property = ix == -1 ? null : getModelItem().getPropertyAt(ix);
				if (property != null) {
					configurationPanel.add(property.getComponent(), BorderLayout.CENTER);
				}

				// The container's contents changed while visible, so it must be laid out and
				// painted again to show the new component.
				configurationPanel.revalidate();
				configurationPanel.repaint();

				// The remove button starts disabled and is enabled only while a property is
				// selected.
				removeButton.setEnabled(property != null);
			}
		});

		// The type list for the in-table editor is read once, when the panel is built.
		propertyTable.getColumn(1).setCellEditor(
				new DefaultCellEditor(new JComboBox(DataGeneratorPropertyRegistry.get().getTypes())));

		// The mode editor offers only the STEP and READ modes.
		propertyTable.getColumn(2).setCellEditor(
				new DefaultCellEditor(new JComboBox(new DataGeneratorProperty.GenerateMode[]{
						DataGeneratorProperty.GenerateMode.STEP, DataGeneratorProperty.GenerateMode.READ})));

		return UISupport.addTitledBorder(new JScrollPane(propertyTable), "Properties");
	}

	private Component createToolbar() {
		JXToolBar toolbar = UISupport.createSmallToolbar();

		runButton = UISupport.createToolbarButton(new RunAction());

		toolbar.addFixed(runButton);
		toolbar.addRelatedGap();

		addButton = UISupport.createToolbarButton(new AddPropertyAction());
		toolbar.addFixed(addButton);

		removeButton = UISupport.createToolbarButton(new RemovePropertyAction(), false);
		toolbar.addFixed(removeButton);

		toolbar.addGlue();
		toolbar.add(UISupport.createToolbarButton(new ShowOnlineHelpAction("http://help.example/structure/steps/data/gen/step")));
		return toolbar;
	}

	/**
	 * True when the item is this step or its test case, test suite or project, the chain of
	 * ancestors the panel relies on.
	 */
	public boolean dependsOn(ModelItem modelItem) {
		return modelItem == getModelItem() || modelItem == getModelItem().getTestCase()
				|| modelItem == getModelItem().getTestCase().getTestSuite()
				|| modelItem == getModelItem().getTestCase().getTestSuite().getProject();
	}

	public boolean onClose(boolean canCancel) {
		// The listener is detached before release so no table events reach a released panel.
		getModelItem().removeTestPropertyListener(testPropertyListener);
		return release();
	}

	/**
	 * Rows follow the step's property order; each call asks the step again, so the model never
	 * holds stale copies.
	 */
	private class PropertyTableModel extends AbstractTableModel {
		public void nameAdded() {
			// Relies on the new property being appended, so only the last row is reported as
			// inserted.
			fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
		}

		public void nameRemoved() {
			// A removal can shift every later row, so the whole table is refreshed.
			refresh();
		}

		public void refresh() {
			fireTableDataChanged();
		}

		public int getColumnCount() {
			return 5;
		}

		public String getColumnName(int column) {
			switch (column) {
				case 0 :
					return "Name";
				case 1 :
					return "Type";
				case 2 :
					return "Mode";
				case 3 :
					return "Shared";
				case 4 :
					return "Last value returned";
				default :
					return null;
			}
		}

		public Class<?> getColumnClass(int columnIndex) {
			// Boolean for the Shared column lets the table render it as a check box; all other
			// columns are treated as text.
			return columnIndex == 3 ? Boolean.class : String.class;
		}

		public int getRowCount() {
			return getModelItem().getPropertyCount();
		}

		public void setValueAt(Object object, int rowIndex, int columnIndex) {
			DataGeneratorProperty property = getModelItem().getPropertyAt(rowIndex);
			// The text form is used for name and type; mode and shared use the object itself, cast
			// to the editor's type.
			String value = object.toString();

			switch (columnIndex) {
				case 0 : {
					// Empty or unchanged names are ignored; a name already used by another
					// property is refused with an error.
					if (StringUtils.hasContent(value) && !value.equals(property.getName())) {
						if (getModelItem().getProperty(value) == null) {
							getModelItem().renameProperty(property.getName(), value);
						} else {
							UISupport.showErrorMessage("Property with name [" + value + "] already exists");
						}
					}

					break;
				}

				case 1 : {
					// An empty or unchanged type is ignored, and a real change needs confirmation
					// because the old configuration is discarded.
					if (StringUtils.hasContent(value) && !value.equals(property.getTypeName())) {
						if (UISupport.confirm("Change type of property?\n(existing configuration will be lost",
								"Change Type")) {
							// The new type discards the existing configuration, so the selection
							// is cleared first. That empties the configuration panel, and setValueAt
							// then reselects the row so the panel is rebuilt with the new type's
							// component.
							propertyTable.clearSelection();
							property.setTypeName(value);
						}
					}
					break;
				}

				case 2 : {
					property.setMode((DataGeneratorProperty.GenerateMode) object);
					break;
				}

				case 3 : {
					property.setShared(((Boolean) object).booleanValue());
					break;
				}
			}

			// Reselecting the edited row fires the selection listener, which rebuilds the
			// configuration panel for the property's current state.
			propertyTable.setRowSelectionInterval(rowIndex, rowIndex);
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			DataGeneratorProperty property = getModelItem().getPropertyAt(rowIndex);
			switch (columnIndex) {
				case 0 :
					return property.getName();
				case 1 :
					return property.getTypeName();
				case 2 :
					return property.getMode();
				case 3 :
					return property.isShared();
				case 4 :
					// The last generated value is looked up on the step by property name, not held
					// by the property row.
					return getModelItem().getLastReturnedValue(property.getName());
				default :
					return null;
			}
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return true;
		}
	}

	/**
	 * Translates the step's property events into table notifications: additions insert one row,
	 * while removals, renames and moves refresh everything.
	 */
	private class InternalTestPropertyListener extends TestPropertyListenerAdapter {
		public void propertyAdded(String name) {
			propertyTableModel.nameAdded();
		}

		public void propertyRemoved(String name) {
			propertyTableModel.nameRemoved();
		}

		public void propertyRenamed(String oldName, String newName) {
			propertyTableModel.refresh();
		}

		public void propertyMoved(String name, int oldIndex, int newIndex) {
			propertyTableModel.refresh();
		}

		public void propertyValueChanged(String name, String oldValue, String newValue) {
			// Only the last-value cell of the changed row is repainted; the row index is found on
			// the step by name.
			propertyTableModel.fireTableCellUpdated(getModelItem().getPropertyIndex(name), 4);
		}
	}
}
