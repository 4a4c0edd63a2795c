// Stand-in for the platform's table of a scan's checked parameters, with add/remove/copy and the add-parameter dialog.
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.xml.XmlUtils;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.impl.swing.AbstractSwingXFormField;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTable;

public class SecurityCheckedParametersTablePanel extends JPanel implements ListSelectionListener {
    protected JXToolBar toolbar;
    protected JXTable table;
    protected SecurityParametersTableModel model;
    protected JUndoableTextArea pathPane;
    protected AbstractSecurityScanWithProperties securityScan;
    protected Map<String, TestProperty> properties;
    private XFormDialog dialog;

    public SecurityCheckedParametersTablePanel(SecurityParametersTableModel model, Map<String, TestProperty> properties,
                                               AbstractSecurityScanWithProperties securityScan) {
        this.model = model;
        this.properties = properties;
        this.securityScan = securityScan;
        init();
        buildDialog();
    }

    protected void init() {
        setLayout(new BorderLayout());
        toolbar = UISupport.createToolbar();
        toolbar.add(UISupport.createToolbarButton(new AddNewParameterAction()));
        toolbar.add(UISupport.createToolbarButton(new RemoveParameterAction()));
        toolbar.add(UISupport.createToolbarButton(new CopyParameterAction()));
        add(toolbar, BorderLayout.NORTH);
        table = JTableFactory.getInstance().makeJXTable(model);
        table.getSelectionModel().addListSelectionListener(this);
        add(new JScrollPane(table), BorderLayout.CENTER);
        pathPane = new JUndoableTextArea();
    }

    private void buildDialog() {
        XFormDialogBuilder builder = XFormFactory.createDialogBuilder("Add Parameter");
        XForm form = builder.createForm("Parameter");
        form.addComboBox("Parameter Name", properties.keySet().toArray(), "Property of the test step").addFormFieldListener(
                new XFormFieldListener() {
                    public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                        TestProperty property = newValue == null ? null : properties.get(newValue);
                        enablePathField(property != null && XmlUtils.seemsToBeXml(property.getValue()));
                    }
                });
        form.addTextField("Label", "Unique label of the parameter", XForm.FieldType.TEXT);
        form.addComponent("XPath", new AbstractSwingXFormField<JPanel>(buildPathSelector()) {
            public String getValue() {
                return pathPane.getText();
            }

            public void setValue(String value) {
                pathPane.setText(value);
            }
        });
        dialog = builder.buildDialog(builder.buildOkCancelHelpActions(null), "Parameter to check by the scan", null);
        String name = dialog.getValue("Parameter Name");
        enablePathField(name != null && XmlUtils.seemsToBeXml(properties.get(name).getValue()));
    }

    protected JPanel buildPathSelector() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(pathPane), BorderLayout.CENTER);
        return panel;
    }

    protected void enablePathField(boolean enabled) {
        pathPane.setEnabled(enabled);
    }

    public JTextComponent getPathPane() {
        return pathPane;
    }

    public XFormDialog getDialog() {
        return dialog;
    }

    public JTextComponent getLabel() {
        return (JTextComponent) dialog.getFormField("Label").getComponent();
    }

    public void valueChanged(ListSelectionEvent e) {
        securityScan.refreshRestrictionLabel(table.getSelectedRow());
    }

    private void showDialog(String name, String path) {
        if (name != null) {
            dialog.setValue("Parameter Name", name);
        }
        getLabel().setText("");
        pathPane.setText(path);
        if (dialog.show() && !model.addParameter(getLabel().getText(), dialog.getValue("Parameter Name"),
                pathPane.isEnabled() ? pathPane.getText() : "")) {
            UISupport.showErrorMessage("Label must be unique and not empty");
        }
    }

    public class AddNewParameterAction extends AbstractAction {
        public AddNewParameterAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/add_property.gif"));
            putValue(SHORT_DESCRIPTION, "Adds a parameter to the scan");
        }

        public void actionPerformed(ActionEvent e) {
            showDialog(null, "");
        }
    }

    public class RemoveParameterAction extends AbstractAction {
        public RemoveParameterAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/remove_property.gif"));
            putValue(SHORT_DESCRIPTION, "Removes the selected parameter");
        }

        public void actionPerformed(ActionEvent e) {
            if (table.getSelectedRow() >= 0) {
                model.removeRow(table.convertRowIndexToModel(table.getSelectedRow()));
            }
        }
    }

    public class CopyParameterAction extends AbstractAction {
        public CopyParameterAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/clone_request.gif"));
            putValue(SHORT_DESCRIPTION, "Copies the selected parameter under a new label");
        }

        public void actionPerformed(ActionEvent e) {
            int row = table.getSelectedRow();
            if (row >= 0) {
                row = table.convertRowIndexToModel(row);
                showDialog((String) model.getValueAt(row, 1), (String) model.getValueAt(row, 2));
            }
        }
    }
}
