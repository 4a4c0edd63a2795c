// Stand-in for the platform's form builder whose fields are bound to bean properties of a presentation model.
package com.eviware.soapui.support.components;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.SelectionInList;

import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SimpleBindingForm extends SimpleForm {
    private final PresentationModel<?> model;

    public SimpleBindingForm(PresentationModel<?> model) {
        this.model = model;
    }

    private boolean bound() {
        return model != null && model.getBean() != null;
    }

    public JTextField appendTextField(String propertyName, String label, String tooltip) {
        JTextField field = new JUndoableTextField(30);
        field.setToolTipText(tooltip);
        if (bound()) {
            Bindings.bind(field, model.getModel(propertyName));
        }
        append(label, field);
        return field;
    }

    public JTextArea appendTextArea(String propertyName, String label, String tooltip) {
        JTextArea area = new JUndoableTextArea();
        area.setRows(5);
        area.setToolTipText(tooltip);
        if (bound()) {
            Bindings.bind(area, model.getModel(propertyName));
        }
        append(label, new JScrollPane(area));
        return area;
    }

    public JComboBox appendComboBox(String propertyName, String label, Object[] values, String tooltip) {
        JComboBox comboBox;
        if (bound()) {
            comboBox = new JComboBox();
            Bindings.bind(comboBox, new SelectionInList<Object>(Arrays.asList(values), model.getModel(propertyName)));
        } else {
            comboBox = new JComboBox(values);
        }
        comboBox.setToolTipText(tooltip);
        append(label, comboBox);
        return comboBox;
    }

    public JCheckBox appendCheckBox(String propertyName, String label, String tooltip) {
        JCheckBox checkBox = new JCheckBox(label);
        checkBox.setToolTipText(tooltip);
        if (bound()) {
            Bindings.bind(checkBox, model.getModel(propertyName));
        }
        append(null, checkBox);
        return checkBox;
    }

    public JCheckBox appendCheckBox(String label, String tooltip, boolean selected) {
        JCheckBox checkBox = new JCheckBox(label, selected);
        checkBox.setToolTipText(tooltip);
        append(null, checkBox);
        return checkBox;
    }

    public JButton addButtonWithoutLabelToTheRight(String text, Action action) {
        JButton button = new JButton(action);
        button.setText(text);
        append(null, button);
        return button;
    }
}
