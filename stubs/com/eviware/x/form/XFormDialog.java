// Stand-in for the platform's modal form dialog (Swing); when headless the UISupport dialogs answer it (cancel by default).
package com.eviware.x.form;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToStringMap;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class XFormDialog {
    public static final int OK_OPTION = 1;
    private final String title;
    private final List<XForm> forms;
    private final String description;
    private final ImageIcon icon;
    private final String helpUrl;
    private JDialog dialog;
    private int returnValue;

    XFormDialog(String title, List<XForm> forms, String description, ImageIcon icon, String helpUrl) {
        this.title = title;
        this.forms = forms;
        this.description = description;
        this.icon = icon;
        this.helpUrl = helpUrl;
    }

    private void buildDialog() {
        dialog = new JDialog(UISupport.getMainFrame(), title, true);
        JLabel label = new JLabel(description, icon, JLabel.LEFT);
        label.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        dialog.add(label, BorderLayout.NORTH);
        if (forms.size() == 1) {
            dialog.add(forms.get(0).getPanel(), BorderLayout.CENTER);
        } else {
            JTabbedPane tabs = new JTabbedPane();
            for (XForm form : forms) {
                tabs.addTab(form.getName(), form.getPanel());
            }
            dialog.add(tabs, BorderLayout.CENTER);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton(new AbstractAction("OK") {
            public void actionPerformed(ActionEvent e) {
                if (validate()) {
                    returnValue = OK_OPTION;
                    dialog.setVisible(false);
                }
            }
        });
        buttons.add(okButton);
        buttons.add(new JButton(new AbstractAction("Cancel") {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
            }
        }));
        if (helpUrl != null && helpUrl.length() > 0) {
            buttons.add(new JButton(new ShowOnlineHelpAction(helpUrl)));
        }
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(okButton);
    }

    private boolean validate() {
        for (XForm form : forms) {
            for (XFormField field : form.fields.values()) {
                ValidationMessage[] messages = field.validate();
                if (messages != null) {
                    UISupport.showErrorMessage(messages[0].getMessage());
                    messages[0].getFormField().getComponent().requestFocusInWindow();
                    return false;
                }
            }
        }
        return true;
    }

    public boolean show() {
        returnValue = 0;
        if (!GraphicsEnvironment.isHeadless()) {
            if (dialog == null) {
                buildDialog();
            }
            dialog.pack();
            UISupport.centerDialog(dialog);
            dialog.setVisible(true);
        } else if (UISupport.getDialogs().showForm(this)) {
            returnValue = OK_OPTION;
        }
        return returnValue == OK_OPTION;
    }

    public StringToStringMap show(StringToStringMap values) {
        for (XForm form : forms) {
            for (Map.Entry<String, XFormField> entry : form.fields.entrySet()) {
                if (values.containsKey(entry.getKey())) {
                    entry.getValue().setValue(values.get(entry.getKey()));
                }
            }
        }
        show();
        return getValues();
    }

    public int getReturnValue() {
        return returnValue;
    }

    public XFormField getFormField(String name) {
        for (XForm form : forms) {
            if (form.fields.containsKey(name)) {
                return form.fields.get(name);
            }
        }
        return null;
    }

    public String getValue(String name) {
        return getFormField(name).getValue();
    }

    public boolean getBooleanValue(String name) {
        return Boolean.parseBoolean(getValue(name));
    }

    public void setValue(String name, String value) {
        getFormField(name).setValue(value);
    }

    public void setOptions(String name, Object[] values) {
        ((XFormOptionsField) getFormField(name)).setOptions(values);
    }

    public StringToStringMap getValues() {
        StringToStringMap values = new StringToStringMap();
        for (XForm form : forms) {
            for (Map.Entry<String, XFormField> entry : form.fields.entrySet()) {
                values.put(entry.getKey(), entry.getValue().getValue());
            }
        }
        return values;
    }
}
