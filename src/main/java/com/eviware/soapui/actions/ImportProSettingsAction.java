package com.eviware.soapui.actions;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.config.SettingConfig;
import com.eviware.soapui.config.SoapuiSettingsDocument;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Copies every setting of a chosen settings file into the current settings, then applies the
 * imported code templates to the editor.
 */
public class ImportProSettingsAction extends AbstractAction {

    public ImportProSettingsAction() {
        super("Import Preferences");
        putValue(Action.SHORT_DESCRIPTION, "Imports preferences from a settings file");
    }

    public void actionPerformed(ActionEvent e) {
        File file = UISupport.getFileDialogs().open(this, "Select settings file", ".xml", "Settings files (*.xml)", null);
        if (file == null) {
            return;
        }
        try {
            for (SettingConfig setting : SoapuiSettingsDocument.Factory.parse(file).getSoapuiSettings().getSettingList()) {
                SoapUI.getSettings().setString(setting.getId(), setting.getStringValue());
            }
            SoapUIPro.getSoapUIProCore().resetCodeTemplates(SoapUI.getSettings(), false, true);
            SoapUI.log.info("Imported preferences from " + file.getAbsolutePath());
        } catch (Exception ex) {
            UISupport.showErrorMessage(ex);
        }
    }
}
