/*
 * Edits a property wait test step in a Swing form. The user picks a property scope, a source
 * within that scope, a property name, a comparison method with a value, and a timeout with its
 * unit. Each listener writes its choice straight into the step. The constructor builds every
 * widget, then refreshAll reads the step's stored settings back into them, and a "generation"
 * property change repeats that read. Each scope is a BasePropertySourcePanel sharing one holder;
 * the selected one is shown and supplies the names for the property combo box. The shared
 * updatingComponent field names the model being filled by code, and each listener returns when it
 * matches, so filling never writes back into the step.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStep;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.jgoodies.binding.PresentationModel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Allows to setup property wait test step's settings.
 * 
 * Panel's structure:
 * 
 * ****************************
 * 
 * 1) scope section 2) [variable panel for scope settings] 3) property section
 * with property name, comparison method, and value to compare with 4) timeout
 * section
 * 
 * ****************************
 * 
 */
public class PropertyWaitTestStepDesktopPanel extends ModelItemDesktopPanel<PropertyWaitTestStep> {
	/**
	 * Scope labels. Each is returned by exactly one source panel's toString, is stored in the step
	 * as its scope when the user picks that panel, and is matched back against the combo items by
	 * selectScope.
	 */
	public static final String PROJECTS_PROPERTIES = "Current Project Properties";
	public static final String TEST_SUITE_PROPERTIES = "TestSuite Properties";
	public static final String MOCK_SERVICES_PROPERTIES = "Virt Properties";
	public static final String GLOBAL_PROPERTIES = "Global Properties";
	public static final String SYSTEM_PROPERTIES = "System Properties";
	public static final String ENVIRONMENT_PROPERTIES = "Environment Properties";
	public static final String USER_DEFINED_PROPERTIES = "Use Properties Syntax";

	/**
	 * Holds one ScopeComboBoxItem per source panel, in the order buildScopeSection adds them.
	 */
	private DefaultComboBoxModel<ScopeComboBoxItem> scopeModel;
	/**
	 * Vertical container that the project, test suite and mock service panels add their forms
	 * into; the static scopes hide it because they have no widgets.
	 */
	private JPanel sourcePanelHolder;
	/**
	 * Stays null until selectScope matches the stored scope or the user picks one; while null,
	 * refreshPropertyNames only empties the name list.
	 */
	private BasePropertySourcePanel currentSourcePanel = null;
	private DefaultComboBoxModel<String> propertyNameModel;
	private DefaultComboBoxModel<String> compareMethodModel;
	private JTextField valueToCompareField;
	private JSpinner timeoutSpinner;
	private DefaultComboBoxModel<String> timeoutMeasureModel;

	/**
	 * Set while propertyChange runs refreshAll, so a nested "generation" event raised during that
	 * refresh returns at once instead of refreshing again.
	 */
	private boolean refreshing = false;

	// while changing content of widget, ignore events from listeners
	private Object updatingComponent;

	/**
	 * Shown in place of propertyNameComboBox for the typed-name scope; UserDefinedPanel.setVisible
	 * swaps the two.
	 */
	private JTextField userDefinedPropertyField;

	private JComboBox<String> propertyNameComboBox;

	/**
	 * Assigned by MockServicesPanel.initListeners on the project found at construction, and
	 * removed from the project in onClose.
	 */
	private ProjectListenerAdapter mockServicesProjectListener;

	/**
	 * Building must come first, because refreshAll and the refresh methods use models that buildUi
	 * creates.
	 */
	public PropertyWaitTestStepDesktopPanel(PropertyWaitTestStep modelItem) {
		super(modelItem);
		buildUi();
		initHook();
		// Loads the step's stored scope, names, method, value and timeout into the finished
		// widgets.
		refreshAll();
	}

	/**
	 * Sections are appended in the order scope, source holder, property row, timeout. The holder
	 * is created before buildScopeSection because source panels add themselves to it in their
	 * constructors.
	 */
	private void buildUi() {
		PresentationModel<PropertyWaitTestStep> model = new PresentationModel<PropertyWaitTestStep>(getModelItem());
		SimpleBindingForm form = new SimpleBindingForm(model);
		add(form.getPanel());

		sourcePanelHolder = new JPanel();
		sourcePanelHolder.setLayout(new BoxLayout(sourcePanelHolder, BoxLayout.Y_AXIS));
		sourcePanelHolder.setBorder(BorderFactory.createTitledBorder("Select property source"));

		buildScopeSection(form);
		form.append(sourcePanelHolder);
		buildPropertySection(form);
		buildTimeoutSection(form);

		// this sets initial panel size to minimum.
		setPreferredSize(new Dimension(1, 1));
	}

	private void initHook() {

	}

	/**
	 * Scope is restored first because the property names are read from the source panel it
	 * selects. When the stored scope matches no label, selectScope changes nothing, and the panel
	 * left current, if any, is still updated here.
	 */
	private void refreshAll() {
		selectScope(getModelItem().getScope());
		if (currentSourcePanel != null) {
			currentSourcePanel.updateContent();
		}
		refreshPropertyNames();
		refreshCompareMethods();
		refreshValueToCompare();
		refreshTimeout();
	}

	// convenient method
	private Project getProject() {
		// Walks step, test case, test suite, project; the asserts check each link only when
		// assertions are enabled.
		WsdlTestCase testCase = getModelItem().getTestCase();
		assert testCase != null;
		WsdlTestSuite testSuite = testCase.getTestSuite();
		assert testSuite != null;
		return testSuite.getProject();
	}

	// convenient method
	private Workspace getWorkspace() {
		Project project = getProject();
		assert project != null;
		return project.getWorkspace();
	}

	/**
	 * Null when nothing is selected, as after refreshPropertyNames restores an empty stored name.
	 */
	@Nullable
	private String getSelectedPropertyName() {
		return (String) propertyNameModel.getSelectedItem();
	}

	/**
	 * Searches the combo items by label, and with no match nothing changes. Example: "Global
	 * Properties" matches the fourth item, GlobalPanel becomes current, and its setVisible hides
	 * the holder.
	 */
	private void selectScope(String scopeName) {
		for (int i = 0; i < scopeModel.getSize(); i++) {
			ScopeComboBoxItem item = scopeModel.getElementAt(i);
			if (!item.toString().equals(scopeName)) {
				continue;
			}

			// The guard stops the scope listener from writing the same scope back into the step.
			updatingComponent = scopeModel;
			try {
				scopeModel.setSelectedItem(item);
			} finally {
				updatingComponent = null;
			}

			// The previous panel is hidden only when another panel replaces it.
			if (currentSourcePanel != null && currentSourcePanel != item.sourcePanel)
				currentSourcePanel.setVisible(false);
			currentSourcePanel = item.sourcePanel;
			currentSourcePanel.updateContent();
			currentSourcePanel.setVisible(true);
			break;
		}
	}

	private void buildScopeSection(SimpleBindingForm form) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder("Select property scope"));
		form.append(panel);

		JPanel scopePanel = new JPanel();
		scopePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel.add(scopePanel);
		scopePanel.add(new JLabel("Scope:"));

		// DefaultComboBoxModel selects the first element added to an empty model, so the project
		// item starts selected. The listener is attached afterwards, so that selection is not
		// stored in the step.
		scopeModel = new DefaultComboBoxModel<>();
		JComboBox scopeComboBox = new JComboBox<>(scopeModel);
		scopePanel.add(scopeComboBox);

		// Every panel constructor calls setVisible(false) through the base class; the project,
		// test suite and mock service panels also add their forms to sourcePanelHolder, and
		// MockServicesPanel registers its project listener.
		scopeModel.addElement(new ScopeComboBoxItem(new ProjectsPanel(sourcePanelHolder)));
		scopeModel.addElement(new ScopeComboBoxItem(new TestSuitesPanel(sourcePanelHolder)));
		scopeModel.addElement(new ScopeComboBoxItem(new MockServicesPanel(sourcePanelHolder)));
		scopeModel.addElement(new ScopeComboBoxItem(new GlobalPanel(sourcePanelHolder)));
		scopeModel.addElement(new ScopeComboBoxItem(new SystemPanel(sourcePanelHolder)));
		scopeModel.addElement(new ScopeComboBoxItem(new EnvironmentPanel(sourcePanelHolder)));
		scopeModel.addElement(new ScopeComboBoxItem(new UserDefinedPanel(sourcePanelHolder)));

		scopeComboBox.addItemListener(new ItemListener() {
			@SuppressWarnings("ConstantConditions")
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (updatingComponent == scopeModel) {
					return;
				}
				// A selection change fires DESELECTED for the old item and SELECTED for the new
				// one; handling only SELECTED does the swap once.
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				if (currentSourcePanel != null) {
					currentSourcePanel.setVisible(false);
				}
				ScopeComboBoxItem selectedItem = (ScopeComboBoxItem) scopeModel.getSelectedItem();
				if (selectedItem != null) {
					currentSourcePanel = selectedItem.sourcePanel;
					currentSourcePanel.updateContent();
					currentSourcePanel.setVisible(true);
					// The stored scope is the panel's label, the same string selectScope later
					// looks for.
					getModelItem().setScope(currentSourcePanel.toString());
				} else {
					// A null selection clears the stored scope to the empty string.
					currentSourcePanel = null;
					getModelItem().setScope("");
				}
			}
		});
	}

	/**
	 * Builds one horizontal row: property combo or typed-name field, comparison combo and value
	 * field, separated by 5-pixel gaps.
	 */
	private void buildPropertySection(SimpleBindingForm form) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder("Wait until"));

		JPanel propertyLinePanel = new JPanel();
		propertyLinePanel.setLayout(new BoxLayout(propertyLinePanel, BoxLayout.X_AXIS));

		JLabel label = new JLabel("Property:");
		propertyLinePanel.add(Box.createRigidArea(new Dimension(5, 0)));
		propertyLinePanel.add(label);

		propertyNameModel = new DefaultComboBoxModel<>();
		propertyNameComboBox = new JComboBox<>(propertyNameModel);
		propertyLinePanel.add(Box.createRigidArea(new Dimension(5, 0)));
		propertyLinePanel.add(propertyNameComboBox);

		userDefinedPropertyField = new JTextField(30);
		propertyLinePanel.add(Box.createRigidArea(new Dimension(5, 0)));
		propertyLinePanel.add(userDefinedPropertyField);
		// Hidden until the typed-name scope is shown.
		userDefinedPropertyField.setVisible(false);

		compareMethodModel = new DefaultComboBoxModel<>();
		JComboBox compareMethodsComboBox = new JComboBox<>(compareMethodModel);
		propertyLinePanel.add(Box.createRigidArea(new Dimension(5, 0)));
		propertyLinePanel.add(compareMethodsComboBox);

		valueToCompareField = new JTextField(50);
		propertyLinePanel.add(Box.createRigidArea(new Dimension(5, 0)));
		propertyLinePanel.add(valueToCompareField);

		panel.add(propertyLinePanel);
		panel.add(Box.createRigidArea(new Dimension(0, 5)));
		form.append(panel);

		// currentSourcePanel is still null here, so this only empties the name list, and
		// refreshAll fills it later. The fills run before the listeners are attached, so their
		// automatic selections are not stored.
		refreshPropertyNames();
		refreshCompareMethods();
		refreshValueToCompare();

		propertyNameComboBox.addItemListener(new PropertiesComboBoxItemListener());
		compareMethodsComboBox.addItemListener(new CompareMethodsComboBoxItemListener());

		// The value is stored on Enter or when the field loses focus, not on each keystroke.
		ValueToCompareTextFieldListener listener = new ValueToCompareTextFieldListener();
		valueToCompareField.addActionListener(listener);
		valueToCompareField.addFocusListener(listener);

		UserDefinedPropertyTextFieldListener userDefinedListener = new UserDefinedPropertyTextFieldListener();
		userDefinedPropertyField.addActionListener(userDefinedListener);
		userDefinedPropertyField.addFocusListener(userDefinedListener);
	}

	/**
	 * Builds the row "Wait for [spinner] [unit] until the test step fails".
	 */
	private void buildTimeoutSection(SimpleBindingForm form) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder("Wait timeout"));
		form.append(panel);

		JPanel innerPanel = new JPanel();
		innerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel.add(innerPanel);

		JLabel label = new JLabel("Wait for");
		innerPanel.add(label);

		// The range runs from 0 to the step's maximum in steps of 1, starting at the stored
		// timeout. SpinnerNumberModel's constructor rejects a start value outside that range with
		// IllegalArgumentException.
		timeoutSpinner = new JSpinner(new SpinnerNumberModel(getModelItem().getTimeout(), 0, getModelItem()
				.getMaxTimeout(), 1));
		innerPanel.add(timeoutSpinner);

		timeoutMeasureModel = new DefaultComboBoxModel<>();
		JComboBox measuresCombobox = new JComboBox<>(timeoutMeasureModel);
		innerPanel.add(measuresCombobox);

		JLabel label2 = new JLabel("until the test step fails");
		innerPanel.add(label2);

		// Filled before the listeners are attached, so the initial values are not written back.
		refreshTimeoutMeasures();
		refreshTimeout();

		measuresCombobox.addItemListener(new TimeoutMeasuresComboBoxItemListener());
		timeoutSpinner.addChangeListener(new TimeoutSpinnerListener());
	}

	/**
	 * Empties the list first so names from an earlier scope never remain. The typed-name scope
	 * puts the stored name into the text field. Other scopes list the current panel's names, and a
	 * null list, such as when no project is chosen, leaves the combo empty.
	 */
	private void refreshPropertyNames() {
		propertyNameModel.removeAllElements();
		if (currentSourcePanel == null) {
			return;
		}

		String savedPropertyName = getModelItem().getPropertyName();

		if (currentSourcePanel.toString().equals(USER_DEFINED_PROPERTIES)) {
			updatingComponent = userDefinedPropertyField;
			try {
				userDefinedPropertyField.setText(savedPropertyName);
			} finally {
				updatingComponent = null;
			}
		} else {
			String[] propertyNames = currentSourcePanel.getPropertyNames();
			if (propertyNames == null) {
				return;
			}

			updatingComponent = propertyNameModel;
			try {
				for (String propertyName : propertyNames) {
					propertyNameModel.addElement(propertyName);
				}

				// restore selected item
				if (savedPropertyName.isEmpty()) {
					// An empty stored name clears the selection.
					propertyNameModel.setSelectedItem(null);
				} else {
					// Selects the exact match. With no match the combo keeps the first name, which
					// addElement selected when the list was empty, while the step keeps its stored
					// name because the guard blocks the listener.
					for (int i = 0; i < propertyNameModel.getSize(); i++) {
						String name = propertyNameModel.getElementAt(i);
						if (name.equals(savedPropertyName)) {
							propertyNameModel.setSelectedItem(name);
							break;
						}
					}
				}
			} finally {
				updatingComponent = null;
			}
		}
	}

	/**
	 * Lists the CompareMethod constants by toString in declaration order, then selects the step's
	 * stored method name under the guard.
	 */
	private void refreshCompareMethods() {
		compareMethodModel.removeAllElements();
		updatingComponent = compareMethodModel;
		try {
			for (PropertyWaitTestStep.CompareMethod method : PropertyWaitTestStep.CompareMethod.values()) {
				compareMethodModel.addElement(method.toString());
			}
			compareMethodModel.setSelectedItem(getModelItem().getCompareMethodName());
		} finally {
			updatingComponent = null;
		}
	}

	/**
	 * Copies the stored comparison value into the field under the guard.
	 */
	private void refreshValueToCompare() {
		String oldValue = getModelItem().getValueToCompare();
		updatingComponent = valueToCompareField;
		try {
			valueToCompareField.setText(oldValue);
		} finally {
			updatingComponent = null;
		}
	}

	/**
	 * Follows the same pattern as refreshCompareMethods, for the TimeoutMeasure constants and the
	 * stored unit name.
	 */
	private void refreshTimeoutMeasures() {
		timeoutMeasureModel.removeAllElements();
		updatingComponent = timeoutMeasureModel;
		try {
			for (PropertyWaitTestStep.TimeoutMeasure measure : PropertyWaitTestStep.TimeoutMeasure.values()) {
				timeoutMeasureModel.addElement(measure.toString());
			}
			timeoutMeasureModel.setSelectedItem(getModelItem().getTimeoutMeasureName());
		} finally {
			updatingComponent = null;
		}
	}

	/**
	 * Both the maximum and the value are set under the guard, so the ChangeEvents they fire do not
	 * reach setTimeout. The maximum is read again so the bound follows the step's current maximum,
	 * not the one read when the spinner was built.
	 */
	private void refreshTimeout() {
		updatingComponent = timeoutSpinner;
		try {
			((SpinnerNumberModel) timeoutSpinner.getModel()).setMaximum(getModelItem().getMaxTimeout());
			timeoutSpinner.getModel().setValue(getModelItem().getTimeout());
		} finally {
			updatingComponent = null;
		}
	}

	/**
	 * The listener was registered on the project that getProject returned at construction; it is
	 * removed from the project returned now, then the superclass decides the result.
	 */
	@Override
	public boolean onClose(boolean canCancel) {
		if (mockServicesProjectListener != null) {
			getProject().removeProjectListener(mockServicesProjectListener);
		}
		return super.onClose(canCancel);
	}

	/**
	 * Only the "generation" property causes a full refresh; other events go only to the superclass
	 * handler.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);

		if (refreshing) {
			return;
		}
		refreshing = true;
		try {
			if (evt.getPropertyName().equals("generation")) {
				refreshAll();
			}
		} finally {
			refreshing = false;
		}
	}

	/**
	 * Wraps a source panel so the combo displays, and the step stores, the panel's label through
	 * toString.
	 */
	private class ScopeComboBoxItem {
		private BasePropertySourcePanel sourcePanel;

		ScopeComboBoxItem(BasePropertySourcePanel sourcePanel) {
			this.sourcePanel = sourcePanel;
		}

		@Override
		public String toString() {
			if (sourcePanel == null)
				return "";
			return sourcePanel.toString();
		}
	}

	/**
	 * This comboBox contains property names of the selected source.
	 */
	private class PropertiesComboBoxItemListener implements ItemListener {

		/**
		 * Writes the selected name into the step, or the empty string when the selection is null;
		 * list fills done under the guard are skipped.
		 */
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			if (updatingComponent == propertyNameModel) {
				return;
			}

			String propertyName = getSelectedPropertyName();
			if (propertyName != null) {
				getModelItem().setPropertyName(propertyName);
			} else {
				getModelItem().setPropertyName("");
			}
		}
	}

	/**
	 * This comboBox contains comparison methods for property value.
	 */
	private class CompareMethodsComboBoxItemListener implements ItemListener {

		/**
		 * Stores the chosen method's label, the same string refreshCompareMethods matches on
		 * restore.
		 */
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			if (updatingComponent == compareMethodModel) {
				return;
			}

			String selectedItem = (String) compareMethodModel.getSelectedItem();
			getModelItem().setCompareMethodName(selectedItem);
		}
	}

	/**
	 * This comboBox contains measures for timeout spinner.
	 */
	private class TimeoutMeasuresComboBoxItemListener implements ItemListener {

		/**
		 * Stores the chosen unit's label, which refreshTimeoutMeasures matches again on restore.
		 */
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			if (updatingComponent == timeoutMeasureModel) {
				return;
			}

			String selectedItem = (String) timeoutMeasureModel.getSelectedItem();
			getModelItem().setTimeoutMeasureName(selectedItem);
		}
	}

	/**
	 * A ChangeEvent has no selected or deselected state, so only the guard filters it; the
	 * spinner's Number is narrowed to int before storing.
	 */
	private class TimeoutSpinnerListener implements ChangeListener {

		@Override
		public void stateChanged(ChangeEvent e) {
			if (updatingComponent == timeoutSpinner) {
				return;
			}

			int timeout = ((SpinnerNumberModel) timeoutSpinner.getModel()).getNumber().intValue();
			getModelItem().setTimeout(timeout);
		}
	}

	/**
	 * Enter is guarded, while focus loss stores the text unguarded, so edits left by clicking
	 * elsewhere are kept too.
	 */
	private class ValueToCompareTextFieldListener implements ActionListener, FocusListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (updatingComponent == valueToCompareField) {
				return;
			}

			String value = valueToCompareField.getText();
			getModelItem().setValueToCompare(value);
		}

		@Override
		public void focusGained(FocusEvent e) {
		}

		@Override
		public void focusLost(FocusEvent e) {
			String value = valueToCompareField.getText();
			getModelItem().setValueToCompare(value);
		}
	}

	/**
	 * Uses the same commit rules as the value field, but the text becomes the step's property name
	 * for the typed-name scope.
	 */
	private class UserDefinedPropertyTextFieldListener implements ActionListener, FocusListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (updatingComponent == userDefinedPropertyField) {
				return;
			}

			String value = userDefinedPropertyField.getText();
			getModelItem().setPropertyName(value);
		}

		@Override
		public void focusGained(FocusEvent e) {
		}

		@Override
		public void focusLost(FocusEvent e) {
			String value = userDefinedPropertyField.getText();
			getModelItem().setPropertyName(value);
		}
	}

	/**
	 * Base class for all property source scope panels.
	 */
	private abstract class BasePropertySourcePanel extends SimpleForm {
		/**
		 * The shared holder, kept visible by this class's setVisible and hidden by the static
		 * panels' overrides.
		 */
		protected JPanel parentPanel;

		public BasePropertySourcePanel(JPanel parentPanel) {
			this.parentPanel = parentPanel;
			// This runs before any subclass constructor body, so overrides see subclass fields
			// that are not yet assigned.
			setVisible(false);
		}

		/**
		 * Reloads the panel's own lists from the project; selectScope and refreshAll call it
		 * before names are read.
		 */
		public abstract void updateContent();

		/**
		 * Returns the names offered in the property combo, or null when no source is selected.
		 */
		public abstract String[] getPropertyNames();

		/**
		 * Shows or hides this panel's form while keeping the holder itself visible.
		 */
		public void setVisible(boolean value) {
			getPanel().setVisible(value);
			parentPanel.setVisible(true);
		}
	}

	/**
	 * Lists the workspace's projects and stores the chosen project's name in the step; property
	 * names come from that project.
	 */
	private class ProjectsPanel extends BasePropertySourcePanel {
		private DefaultComboBoxModel<String> projectModel;

		public ProjectsPanel(JPanel parentPanel) {
			super(parentPanel);
			assert parentPanel != null;

			projectModel = new DefaultComboBoxModel<>();
			addSpace();
			JComboBox comboBox = appendComboBox("Projects", projectModel, "");
			addSpace();

			comboBox.addItemListener(new ComboBoxItemListener());

			// Adds this form to the holder so selectScope can show it.
			parentPanel.add(getPanel());
			initListeners();
		}

		@Override
		public String toString() {
			return PROJECTS_PROPERTIES;
		}

		/**
		 * The step's stored project name is selected again after the list is rebuilt; the guard
		 * keeps both the automatic first selection and this restore from being stored.
		 */
		private void refreshProjects() {
			projectModel.removeAllElements();
			Project currentProject = getProject();
			assert currentProject != null;
			Workspace workspace = currentProject.getWorkspace();
			assert workspace != null;
			updatingComponent = projectModel;
			try {
				for (Project project : workspace.getProjectList()) {
					projectModel.addElement(project.getName());
				}
				projectModel.setSelectedItem(getModelItem().getProjectName());
			} finally {
				updatingComponent = null;
			}
		}

		@Nullable
		private Project getSelectedProject() {
			Workspace workspace = getWorkspace();
			// Returns null for no selection or an empty name; otherwise the project is looked up
			// by name in the workspace.
			String projectName = (String) projectModel.getSelectedItem();
			if (projectName == null || projectName.isEmpty()) {
				return null;
			}
			return workspace.getProjectByName(projectName);
		}

		protected void initListeners() {
			// no listeners for this panel
		}

		@Override
		public void updateContent() {
			refreshProjects();
		}

		@Override
		@Nullable
		public String[] getPropertyNames() {
			// Returns null with no project selected, which refreshPropertyNames treats as an empty
			// list.
			Project project = getSelectedProject();
			if (project == null) {
				return null;
			}
			return project.getPropertyNames();
		}

		/**
		 * Stores the chosen project's name, or the empty string when the selected name does not
		 * resolve to a project.
		 */
		private class ComboBoxItemListener implements ItemListener {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				if (updatingComponent == projectModel) {
					return;
				}

				Project project = getSelectedProject();
				if (project == null) {
					getModelItem().setProjectName("");
				} else {
					getModelItem().setProjectName(project.getName());
				}
			}
		}
	}

	/**
	 * Follows the same pattern as ProjectsPanel over the current project's test suites, stored as
	 * the step's test suite name.
	 */
	private class TestSuitesPanel extends BasePropertySourcePanel {
		private DefaultComboBoxModel<String> testSuiteModel;

		public TestSuitesPanel(JPanel parentPanel) {
			super(parentPanel);
			assert parentPanel != null;

			testSuiteModel = new DefaultComboBoxModel<>();
			addSpace();
			JComboBox comboBox = appendComboBox("Test Suites", testSuiteModel, "");
			addSpace();

			comboBox.addItemListener(new ComboBoxItemListener());

			parentPanel.add(getPanel());
			initListeners();
		}

		@Override
		public String toString() {
			return TEST_SUITE_PROPERTIES;
		}

		/**
		 * Rebuilds the suite list from the current project, then reselects the stored suite name
		 * under the guard.
		 */
		private void refreshTestSuites() {
			testSuiteModel.removeAllElements();
			Project currentProject = getProject();
			assert currentProject != null;
			updatingComponent = testSuiteModel;
			try {
				for (TestSuite suite : currentProject.getTestSuiteList()) {
					testSuiteModel.addElement(suite.getName());
				}
				testSuiteModel.setSelectedItem(getModelItem().getTestSuiteName());
			} finally {
				updatingComponent = null;
			}
		}

		@Nullable
		private TestSuite getSelectedTestSuite() {
			// Returns null for no selection or an empty name; otherwise the suite is looked up by
			// name in the current project.
			Project project = getProject();
			String testSuiteName = (String) testSuiteModel.getSelectedItem();
			if (testSuiteName == null || testSuiteName.isEmpty()) {
				return null;
			}
			return project.getTestSuiteByName(testSuiteName);
		}

		protected void initListeners() {
			// no listeners for this panel
		}

		@Override
		public void updateContent() {
			refreshTestSuites();
		}

		@Override
		@Nullable
		public String[] getPropertyNames() {
			// Returns null with no suite selected, and the property combo then stays empty.
			TestSuite testSuite = getSelectedTestSuite();
			if (testSuite == null) {
				return null;
			}
			return testSuite.getPropertyNames();
		}

		/**
		 * Stores the chosen suite's name, or the empty string when the name does not resolve.
		 */
		private class ComboBoxItemListener implements ItemListener {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				if (updatingComponent == testSuiteModel) {
					return;
				}

				TestSuite suite = getSelectedTestSuite();
				if (suite == null) {
					getModelItem().setTestSuiteName("");
				} else {
					getModelItem().setTestSuiteName(suite.getName());
				}
			}
		}
	}

	/**
	 * Three chained combos: the operations listed depend on the selected service and the responses
	 * on the selected operation, so updateContent refreshes them in that order.
	 */
	private class MockServicesPanel extends BasePropertySourcePanel {
		private DefaultComboBoxModel<String> serviceModel;
		private DefaultComboBoxModel<String> operationModel;
		private DefaultComboBoxModel<String> responseModel;

		public MockServicesPanel(JPanel parentPanel) {
			super(parentPanel);

			addSpace();
			serviceModel = new DefaultComboBoxModel<>();
			JComboBox serviceComboBox = appendComboBox("Virt Service", serviceModel, "");
			operationModel = new DefaultComboBoxModel<>();
			JComboBox operationComboBox = appendComboBox("Virt Operation", operationModel, "");
			responseModel = new DefaultComboBoxModel<>();
			JComboBox responseComboBox = appendComboBox("Virt Response", responseModel, "");
			addSpace();

			// One listener serves all three combos and tells them apart by the event source's
			// model.
			ComboBoxItemListener listener = new ComboBoxItemListener();
			serviceComboBox.addItemListener(listener);
			operationComboBox.addItemListener(listener);
			responseComboBox.addItemListener(listener);

			parentPanel.add(getPanel());
			initListeners();
		}

		@Override
		public String toString() {
			return MOCK_SERVICES_PROPERTIES;
		}

		private void refreshServices() {
			serviceModel.removeAllElements();
			// The guard is set before the project check, and the return inside try still passes
			// through finally, which clears it. Null services are skipped.
			updatingComponent = serviceModel;
			try {
				Project project = getProject();
				if (project == null) {
					return;
				}
				for (int i = 0; i < project.getMockServiceCount(); i++) {
					MockService mockService = project.getMockServiceAt(i);
					if (mockService == null) {
						continue;
					}
					serviceModel.addElement(mockService.getName());
				}

				String serviceName = getModelItem().getMockServiceName();
				serviceModel.setSelectedItem(serviceName);
			} finally {
				updatingComponent = null;
			}
		}

		/**
		 * Reads the selected service before clearing, lists its operations, then reselects the
		 * stored operation name. Example: operations a and b give the list "", a, b; the blank
		 * entry lets the user choose no operation, which getSelectedOperation treats as null.
		 */
		private void refreshOperations() {
			MockService service = getSelectedService();
			operationModel.removeAllElements();
			if (service == null) {
				return;
			}

			updatingComponent = operationModel;
			try {
				List<MockOperation> operationList = service.getMockOperationList();
				if (!operationList.isEmpty()) {
					operationModel.addElement("");
				}
				for (MockOperation operation : operationList) {
					operationModel.addElement(operation.getName());
				}

				String operationName = getModelItem().getMockOperationName();
				operationModel.setSelectedItem(operationName);
			} finally {
				updatingComponent = null;
			}
		}

		/**
		 * Works like refreshOperations one level down: it lists the responses of the selected
		 * operation, with a leading blank entry when any exist.
		 */
		private void refreshResponses() {
			MockOperation operation = getSelectedOperation();
			responseModel.removeAllElements();
			if (operation == null)
				return;
			updatingComponent = responseModel;
			try {
				List<MockResponse> responses = operation.getMockResponses();
				if (!responses.isEmpty()) {
					responseModel.addElement("");
				}
				for (MockResponse response : responses) {
					responseModel.addElement(response.getName());
				}
				String responseName = getModelItem().getMockResponseName();
				responseModel.setSelectedItem(responseName);
			} finally {
				updatingComponent = null;
			}
		}

		/**
		 * Each of these getters resolves combo names through the chain service, operation,
		 * response, returning null at the first missing or empty link.
		 */
		@Nullable
		private MockService getSelectedService() {
			Project project = getProject();
			if (project == null) {
				return null;
			}
			String serviceName = (String) serviceModel.getSelectedItem();
			if (serviceName == null || serviceName.isEmpty()) {
				return null;
			}
			return project.getMockServiceByName(serviceName);
		}

		@Nullable
		private MockOperation getSelectedOperation() {
			MockService service = getSelectedService();
			if (service == null) {
				return null;
			}

			String operationName = (String) operationModel.getSelectedItem();
			if (operationName == null || operationName.isEmpty()) {
				return null;
			}
			return service.getMockOperationByName(operationName);
		}

		@Nullable
		private MockResponse getSelectedResponse() {
			MockOperation operation = getSelectedOperation();
			if (operation == null) {
				return null;
			}

			String responseName = (String) responseModel.getSelectedItem();
			if (responseName == null || responseName.isEmpty()) {
				return null;
			}
			return operation.getMockResponseByName(responseName);
		}

		/**
		 * This listener is registered once, from the constructor, on the project resolved at that
		 * time, and removed from it when the panel closes.
		 */
		protected void initListeners() {
			// Without a project no listener is registered, and onClose then has nothing to remove.
			Project project = getProject();
			if (project == null) {
				return;
			}

			project.addProjectListener(mockServicesProjectListener = new InternalProjectListener());
		}

		@Override
		public void updateContent() {
			refreshServices();
			refreshOperations();
			refreshResponses();
		}

		/**
		 * A selected response supplies the names, otherwise the service does. Example: with a
		 * service chosen and a blank response, the service's property names are offered; a chosen
		 * operation alone adds nothing.
		 */
		@Override
		@Nullable
		public String[] getPropertyNames() {
			MockResponse response = getSelectedResponse();
			MockService service = getSelectedService();

			if (response != null)
				return response.getPropertyNames();
			else if (service != null)
				return service.getPropertyNames();
			return null;
		}

		/**
		 * Keeps the service list in line with services added to or removed from the project, by
		 * name, without changing the step's stored service name.
		 */
		private class InternalProjectListener extends ProjectListenerAdapter {
			@Override
			public void mockServiceAdded(MockService mockService) {
				super.mockServiceAdded(mockService);
				serviceModel.addElement(mockService.getName());
			}

			@Override
			public void mockServiceRemoved(MockService mockService) {
				super.mockServiceRemoved(mockService);
				serviceModel.removeElement(mockService.getName());
			}
		}

		/**
		 * Only the field for the combo that fired is written, each as the resolved item's name or
		 * the empty string when it does not resolve.
		 */
		private class ComboBoxItemListener implements ItemListener {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				// The guard is compared with the model of the combo that fired, since each refresh
				// method guards its own model.
				DefaultComboBoxModel model = (DefaultComboBoxModel) ((JComboBox) e.getSource()).getModel();
				if (updatingComponent == model) {
					return;
				}

				MockResponse response = getSelectedResponse();
				MockOperation operation = getSelectedOperation();
				MockService service = getSelectedService();

				if (model == responseModel) {
					if (response == null) {
						getModelItem().setMockResponseName("");
					} else {
						getModelItem().setMockResponseName(response.getName());
					}
				}
				if (model == operationModel) {
					if (operation == null) {
						getModelItem().setMockOperationName("");
					} else {
						getModelItem().setMockOperationName(operation.getName());
					}
				}
				if (model == serviceModel) {
					if (service == null) {
						getModelItem().setMockServiceName("");
					} else {
						getModelItem().setMockServiceName(service.getName());
					}
				}
			}
		}
	}

	/**
	 * Has no widgets of its own, so setVisible hides the holder whatever value it gets; names come
	 * from the JVM system properties.
	 */
	private class SystemPanel extends BasePropertySourcePanel {

		public SystemPanel(JPanel parentPanel) {
			super(parentPanel);
		}

		@Override
		public void updateContent() {
			// static panel - nothing to update
		}

		@Override
		public String toString() {
			return SYSTEM_PROPERTIES;
		}

		@Override
		public void setVisible(boolean value) {
			parentPanel.setVisible(false);
		}

		@Override
		@Nullable
		public String[] getPropertyNames() {
			// stringPropertyNames keeps only entries whose key and value are both strings.
			Properties properties = System.getProperties();
			return properties.stringPropertyNames().toArray(new String[properties.size()]);
		}
	}

	/**
	 * A static scope whose names come from the global property holder; like SystemPanel, it hides
	 * the holder.
	 */
	private class GlobalPanel extends BasePropertySourcePanel {

		public GlobalPanel(JPanel parentPanel) {
			super(parentPanel);
		}

		@Override
		public void updateContent() {
			// static panel - nothing to update
		}

		@Override
		public String toString() {
			return GLOBAL_PROPERTIES;
		}

		@Override
		public void setVisible(boolean value) {
			parentPanel.setVisible(false);
		}

		@Override
		@Nullable
		public String[] getPropertyNames() {
			return PropertyExpansionUtils.getGlobalProperties().getPropertyNames();
		}
	}

	/**
	 * A static scope that lists the names of the process environment variables.
	 */
	private class EnvironmentPanel extends BasePropertySourcePanel {

		public EnvironmentPanel(JPanel parentPanel) {
			super(parentPanel);
		}

		@Override
		public void updateContent() {
			// static panel - nothing to update
		}

		@Override
		public String toString() {
			return ENVIRONMENT_PROPERTIES;
		}

		@Override
		public void setVisible(boolean value) {
			parentPanel.setVisible(false);
		}

		@Override
		@Nullable
		public String[] getPropertyNames() {
			// Copies the environment's keys into a StringList to return them as an array.
			Set<String> keys = System.getenv().keySet();
			StringList list = new StringList();
			for (Object key : keys) {
				list.add(key.toString());
			}
			return list.toStringArray();
		}
	}

	// lets the user type any property name in a text field, without a scope
	private class UserDefinedPanel extends BasePropertySourcePanel {
		public UserDefinedPanel(JPanel parentPanel) {
			super(parentPanel);
		}

		@Override
		public void updateContent() {
			// static panel - nothing to update
		}

		@Override
		public String toString() {
			return USER_DEFINED_PROPERTIES;
		}

		/**
		 * Hides the holder and swaps the typed-name field in for the property combo when shown,
		 * and back when hidden.
		 */
		@Override
		public void setVisible(boolean value) {
			parentPanel.setVisible(false);

			// The base constructor calls this before buildPropertySection has created either
			// widget, so both are still null on that first call.
			if (userDefinedPropertyField == null || propertyNameComboBox == null)
				return;
			if (value) {
				userDefinedPropertyField.setVisible(true);
				propertyNameComboBox.setVisible(false);
			} else {
				userDefinedPropertyField.setVisible(false);
				propertyNameComboBox.setVisible(true);
			}
		}

		@Override
		@Nullable
		public String[] getPropertyNames() {
			// There is no list to offer; refreshPropertyNames handles this scope by its label
			// before it would ask for names.
			return null;
		}
	}
}
