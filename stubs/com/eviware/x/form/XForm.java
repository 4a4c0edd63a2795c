// Stand-in for the platform's form: named, labelled fields in one panel.
package com.eviware.x.form;

import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.x.impl.swing.AbstractSwingXFormField;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class XForm {
    /**
     * The stub has only these two kinds of field, while soapUI's FieldType also covers kinds such
     * as PASSWORD, FILE, FOLDER and URL.
     */
    public enum FieldType {
        TEXT, TEXTAREA
    }

    private final String name;
    private final SimpleForm form = new SimpleForm();
    final Map<String, XFormField> fields = new LinkedHashMap<String, XFormField>();

    XForm(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    JComponent getPanel() {
        return form.getPanel();
    }

    public XFormField addComponent(String label, XFormField field) {
        JComponent component = field.getComponent();
        form.append(label, component instanceof JTextArea || component instanceof JList ? new JScrollPane(component) : component);
        if (label != null) {
            fields.put(label, field);
        }
        return field;
    }

    public XFormField getComponent(String label) {
        return fields.get(label);
    }

    public XFormField addTextField(String label, String description, FieldType type) {
        JTextComponent text = type == FieldType.TEXTAREA ? new JTextArea(4, 30) : new JTextField(30);
        text.setToolTipText(description);
        return addComponent(label, new TextField(text));
    }

    public XFormOptionsField addComboBox(String label, Object[] values, String description) {
        ComboField field = new ComboField(new JComboBox());
        field.setOptions(values);
        field.getComponent().setToolTipText(description);
        return (XFormOptionsField) addComponent(label, field);
    }

    public XFormField addCheckBox(String label, String description) {
        return addComponent(label, new CheckBoxField(new JCheckBox(description)));
    }

    public XFormOptionsField addList(String label, String description) {
        JList list = new JList();
        list.setToolTipText(description);
        list.setVisibleRowCount(6);
        return (XFormOptionsField) addComponent(label, new ListField(list));
    }

    private static class TextField extends AbstractSwingXFormField<JTextComponent> {
        private String last = "";

        TextField(JTextComponent text) {
            super(text);
            text.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                public void update(Document document) {
                    String old = last;
                    last = getValue();
                    fireValueChanged(last, old);
                }
            });
        }

        public String getValue() {
            return getComponent().getText();
        }

        public void setValue(String value) {
            getComponent().setText(value);
        }
    }

    private static class ComboField extends AbstractSwingXFormField<JComboBox> implements XFormOptionsField, ItemListener {
        private String last;

        ComboField(JComboBox comboBox) {
            super(comboBox);
            last = getValue();
            comboBox.addItemListener(this);
        }

        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                changed();
            }
        }

        private void changed() {
            String old = last;
            last = getValue();
            if (last == null ? old != null : !last.equals(old)) {
                fireValueChanged(last, old);
            }
        }

        public String getValue() {
            Object item = getComponent().isEditable() ? getComponent().getEditor().getItem() : getComponent().getSelectedItem();
            return item == null ? null : item.toString();
        }

        public void setValue(String value) {
            getComponent().setSelectedItem(value);
            changed();
        }

        public void setOptions(Object[] values) {
            String value = getValue();
            getComponent().setModel(new DefaultComboBoxModel(values));
            getComponent().setEditable(values.length > 0 && values[0] == null);
            if (value != null) {
                getComponent().setSelectedItem(value);
            }
            changed();
        }

        public Object[] getSelectedOptions() {
            return new Object[]{getComponent().getSelectedItem()};
        }
    }

    private static class CheckBoxField extends AbstractSwingXFormField<JCheckBox> {
        CheckBoxField(JCheckBox checkBox) {
            super(checkBox);
            checkBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    fireValueChanged(getValue(), String.valueOf(e.getStateChange() != ItemEvent.SELECTED));
                }
            });
        }

        public String getValue() {
            return String.valueOf(getComponent().isSelected());
        }

        public void setValue(String value) {
            getComponent().setSelected(Boolean.parseBoolean(value));
        }
    }

    private static class ListField extends AbstractSwingXFormField<JList> implements XFormOptionsField {
        ListField(JList list) {
            super(list);
        }

        public String getValue() {
            String value = Arrays.toString(getSelectedOptions());
            return value.substring(1, value.length() - 1);
        }

        public void setValue(String value) {
            getComponent().setSelectedValue(value, true);
        }

        public void setOptions(Object[] values) {
            getComponent().setListData(values);
        }

        public Object[] getSelectedOptions() {
            return getComponent().getSelectedValuesList().toArray();
        }
    }
}
