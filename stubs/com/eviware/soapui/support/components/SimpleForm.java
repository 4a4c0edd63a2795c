// Stand-in for the platform's simple form builder: labelled rows of fields in one panel.
package com.eviware.soapui.support.components;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class SimpleForm {
    private final JPanel panel = new JPanel(new GridBagLayout());
    private final Map<String, JComponent> components = new HashMap<String, JComponent>();
    private int row;
    private int defaultTextFieldColumns = 30;

    public JPanel getPanel() {
        return panel;
    }

    public void setDefaultTextFieldColumns(int columns) {
        defaultTextFieldColumns = columns;
    }

    public void addSpace() {
        addSpace(5);
    }

    public void addSpace(int size) {
        append(null, (JComponent) Box.createVerticalStrut(size));
    }

    public JTextField appendTextField(String label, String tooltip) {
        JTextField field = new JUndoableTextField(defaultTextFieldColumns);
        field.setToolTipText(tooltip);
        append(label, field);
        return field;
    }

    public JPasswordField appendPasswordField(String label, String tooltip) {
        JPasswordField field = new JPasswordField(defaultTextFieldColumns);
        field.setToolTipText(tooltip);
        append(label, field);
        return field;
    }

    public JComboBox appendComboBox(String label, ComboBoxModel model, String tooltip) {
        JComboBox comboBox = new JComboBox(model);
        comboBox.setToolTipText(tooltip);
        append(label, comboBox);
        return comboBox;
    }

    public void append(JComponent component) {
        append(null, component);
    }

    public void append(String label, JComponent component) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row++;
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        if (label != null) {
            c.gridx = 0;
            panel.add(new JLabel(label), c);
            components.put(label, component);
        }
        c.gridx = label == null ? 0 : 1;
        c.gridwidth = label == null ? 2 : 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(component, c);
    }

    public String getComponentValue(String label) {
        JComponent component = components.get(label);
        if (component instanceof JTextComponent) {
            return ((JTextComponent) component).getText();
        }
        if (component instanceof JComboBox) {
            Object item = ((JComboBox) component).getSelectedItem();
            return item == null ? null : item.toString();
        }
        return null;
    }
}
