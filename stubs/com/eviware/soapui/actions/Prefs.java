// Stand-in for the platform's preference page: a titled form read from and written to the settings.
package com.eviware.soapui.actions;

import com.eviware.soapui.model.settings.Settings;

import javax.swing.JComponent;

public interface Prefs {
    String getTitle();

    JComponent getComponent();

    void setFormValues(Settings settings);

    void getFormValues(Settings settings);
}
