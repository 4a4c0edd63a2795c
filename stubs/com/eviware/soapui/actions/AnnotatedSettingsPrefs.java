// Stand-in for the platform's preference page built from the @Setting key constants of a class.
package com.eviware.soapui.actions;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.settings.Setting;

import java.awt.GridLayout;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AnnotatedSettingsPrefs implements Prefs {
    private final String title;
    private final Map<String, Setting> settings = new LinkedHashMap<String, Setting>();
    private final Map<String, JComponent> fields = new LinkedHashMap<String, JComponent>();
    private JPanel panel;

    public AnnotatedSettingsPrefs(Class<?> settingsClass, String title) {
        this.title = title;
        for (Field field : settingsClass.getFields()) {
            Setting setting = field.getAnnotation(Setting.class);
            if (setting != null) {
                try {
                    settings.put((String) field.get(null), setting);
                } catch (IllegalAccessException e) {
                    SoapUI.logError(e);
                }
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public JComponent getComponent() {
        if (panel == null) {
            panel = new JPanel(new GridLayout(0, 2, 4, 4));
            for (Map.Entry<String, Setting> entry : settings.entrySet()) {
                Setting setting = entry.getValue();
                JComponent field;
                if (setting.type() == Setting.SettingType.BOOLEAN) {
                    field = new JCheckBox(setting.description());
                } else if (setting.type() == Setting.SettingType.ENUMERATION) {
                    field = new JComboBox<String>(setting.values());
                } else {
                    // Every setting type except BOOLEAN and ENUMERATION gets a plain text field
                    // here, so password settings show unmasked, while the platform gives them a
                    // masked field.
                    field = new JTextField();
                }
                field.setToolTipText(setting.description());
                fields.put(entry.getKey(), field);
                panel.add(new JLabel(setting.name()));
                panel.add(field);
            }
        }
        return panel;
    }

    public void setFormValues(Settings values) {
        getComponent();
        for (Map.Entry<String, JComponent> entry : fields.entrySet()) {
            String value = values.getString(entry.getKey(), settings.get(entry.getKey()).defaultValue());
            JComponent field = entry.getValue();
            if (field instanceof JCheckBox) {
                ((JCheckBox) field).setSelected(Boolean.parseBoolean(value));
            } else if (field instanceof JComboBox) {
                ((JComboBox<?>) field).setSelectedItem(value);
            } else {
                ((JTextField) field).setText(value);
            }
        }
    }

    public void getFormValues(Settings values) {
        for (Map.Entry<String, JComponent> entry : fields.entrySet()) {
            JComponent field = entry.getValue();
            if (field instanceof JCheckBox) {
                values.setString(entry.getKey(), String.valueOf(((JCheckBox) field).isSelected()));
            } else if (field instanceof JComboBox) {
                Object selected = ((JComboBox<?>) field).getSelectedItem();
                values.setString(entry.getKey(), selected == null ? null : selected.toString());
            } else {
                values.setString(entry.getKey(), ((JTextField) field).getText());
            }
        }
    }
}
