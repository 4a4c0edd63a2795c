package com.eviware.soapui.actions;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.ui.MainWindow;

/**
 * Copies every setting of a chosen settings file into the current settings, then applies the
 * imported code templates to the editor.
 */
public class ImportProSettingsAction extends MainWindow.ImportPreferencesAction {

    protected void applyImported() {
        SoapUIPro.getSoapUIProCore().resetCodeTemplates(SoapUI.getSettings(), false, true);
    }
}
