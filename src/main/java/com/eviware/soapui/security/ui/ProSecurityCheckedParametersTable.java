/*
 * Parameter table for scans with properties, extended with clone and extract actions, an XPath
 * picker above the path field and an XPath-aware cell editor. init builds the toolbar, the table
 * and the path text area; buildPathSelector wraps that area with a toolbar holding the picker
 * button, and enablePathField toggles the button together with the field. The picker reads the
 * chosen parameter's property value, lets the user pick an XPath in it and fills a blank label
 * from the selected node.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.security.actions.CloneParametersAction;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.security.scan.BoundarySecurityScan;
import com.eviware.soapui.security.scan.InvalidTypesSecurityScan;
import com.eviware.soapui.security.support.ParameterExtractor;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.xml.XmlObjectTreeModel;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;

public class ProSecurityCheckedParametersTable extends SecurityCheckedParametersTablePanel {

	/**
	 * Created in createSelectXPathToolbar, so enablePathField needs buildPathSelector to have run
	 * first.
	 */
	private JButton xpathButton;

	public ProSecurityCheckedParametersTable(SecurityParametersTableModel model, Map<String, TestProperty> properties,
			AbstractSecurityScanWithProperties securityScan) {
		super(model, properties, securityScan);
	}

	@Override
	protected JPanel buildPathSelector() {
		JPanel pathPanel = new JPanel(new BorderLayout());
		pathPanel.add(new JScrollPane(getPathPane()), BorderLayout.CENTER);
		pathPanel.add(createSelectXPathToolbar(), BorderLayout.NORTH);
		pathPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
		return pathPanel;
	}

	@Override
	protected void init() {

		setLayout(new BorderLayout());

		toolbar = UISupport.createToolbar();
		toolbar.add(UISupport.createToolbarButton(new AddNewParameterAction()));
		toolbar.add(UISupport.createToolbarButton(new RemoveParameterAction()));
		toolbar.add(UISupport.createToolbarButton(new CopyParameterAction()));
		toolbar.add(UISupport.createToolbarButton(new CloneParametersAction(securityScan)));
		toolbar.add(UISupport.createToolbarButton(new ExtractParameterAction()));
		toolbar.addGlue();
		add(toolbar, BorderLayout.NORTH);

		table = JTableFactory.getInstance().makeJXTable(model);
		table.getSelectionModel().addListSelectionListener(this);
		// String cells are edited with the editor from getDefaultCellEditor, which is given the
		// step's properties.
		table.setDefaultEditor(String.class, getDefaultCellEditor());
		add(new JScrollPane(table), BorderLayout.CENTER);

		pathPane = new JUndoableTextArea();

		// Both scan types get refreshRestrictionLabel(-1) once the table and path area exist.
		if (securityScan instanceof BoundarySecurityScan) {
			((BoundarySecurityScan) securityScan).refreshRestrictionLabel(-1);
		}
		if (securityScan instanceof InvalidTypesSecurityScan) {
			((InvalidTypesSecurityScan) securityScan).refreshRestrictionLabel(-1);
		}
	}

	private JXToolBar createSelectXPathToolbar() {
		JXToolBar toolbar = UISupport.createToolbar();
		toolbar.addRelatedGap();
		xpathButton = toolbar.addFixed(UISupport.createToolbarButton(new SelectSourceXPathAction()));

		return toolbar;
	}

	private class SelectSourceXPathAction extends AbstractAction {
		public SelectSourceXPathAction() {
			putValue(Action.SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
			putValue(Action.SHORT_DESCRIPTION,
					"Prompts to select the source XPath expression if the specified property holds an XML Value");
		}

		public void actionPerformed(ActionEvent e) {
			// Nothing happens when the name in the dialog does not match a property of the test
			// step.
			String property = getDialog().getValue("Parameter Name");
			if (properties.get(property) != null) {
				TestProperty prop = properties.get(property);
				String value = prop.getValue();
				// An empty value falls back to the default value after confirmation; if both are
				// empty the action stops with an error.
				if (StringUtils.isNullOrEmpty(value)) {
					value = prop.getDefaultValue();
					if (StringUtils.isNullOrEmpty(value)) {
						UISupport.showErrorMessage("Missing property value to select from");
						return;
					} else {
						if (!UISupport.confirm("Use default property value for selection instead?",
								"Missing Property Value"))
							return;
					}
				}

				try {
					// Parsing first makes non-XML values fall into the catch block before any
					// XPath dialog is shown.
					XmlUtils.createXmlObject(value);

					String xpath = UISupport.getDialogs().selectXPath("Select Source XPath",
							"Select XPath expression for source property", value, getPathPane().getText());

					// A null result means no XPath was chosen, and the path field is left as it
					// was.
					if (xpath != null) {
						getPathPane().setText(xpath);
						XmlObjectTreeModel.XmlTreeNode[] treeNode = new XmlObjectTreeModel(
								XmlUtils.createXmlObject(value)).selectTreeNodes(xpath);
						if (treeNode.length > 0) {
							String name = treeNode[0].getNodeName();
							// Strips everything up to the first colon, e.g. ns1:userId becomes
							// userId and a:b:c becomes b:c.
							if (name.indexOf(":") > -1) {
								name = treeNode[0].getNodeName().substring((name.indexOf(":") + 1));
							}
							// The label is only filled when it is empty or whitespace, so a typed
							// label is kept.
							if (getLabel().getText() == null || getLabel().getText().trim().length() == 0) {
								getLabel().setText(name);
							}
						}
					}
				} catch (Exception ex) {
					// Also reached if the XPath dialog or node selection throws.
					UISupport.showErrorMessage("Failed to select XPath for source property value [" + value + "]");
				}

			}
		}
	}

	@Override
	protected void enablePathField(boolean enabled) {
		super.enablePathField(enabled);

		xpathButton.setEnabled(enabled);
	}

	protected TableCellEditor getDefaultCellEditor() {
		return new ProXPathCellEditor(properties);
	}

	class ExtractParameterAction extends AbstractAction {

		public ExtractParameterAction() {
			putValue(Action.SMALL_ICON, UISupport.createImageIcon("/extract-parameters.gif"));
			putValue(Action.SHORT_DESCRIPTION, "Extract all parameters");
		}

		public void actionPerformed(ActionEvent e) {
			// Extracts parameters from the scan's test step straight into the table model.
			ParameterExtractor.extract(securityScan.getTestStep(), model);

		}
	}

}
