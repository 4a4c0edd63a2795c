// Stand-in for the platform's preferences action: a dialog with one tab per preference page, saved to the settings file.
package com.eviware.soapui.actions;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.settings.UISettings;
import com.google.inject.ProvidedBy;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

@ProvidedBy(SoapUIPreferencesAction.InstanceProvider.class)
public class SoapUIPreferencesAction extends AbstractAction {
    private static final SoapUIPreferencesAction instance = new SoapUIPreferencesAction();
    private final List<Prefs> prefs = new ArrayList<Prefs>();

    private SoapUIPreferencesAction() {
        super("Preferences");
        putValue(Action.SHORT_DESCRIPTION, "Sets global preferences");
        // Only the UI Settings page is registered in this stub, while the platform's preferences
        // dialog also has pages such as HTTP, proxy and SSL settings.
        addPrefs(new AnnotatedSettingsPrefs(UISettings.class, "UI Settings"));
    }

    public static SoapUIPreferencesAction getInstance() {
        return instance;
    }

    public void addPrefs(Prefs page) {
        prefs.add(page);
    }

    public void actionPerformed(ActionEvent e) {
        Settings settings = SoapUI.getSettings();
        JTabbedPane tabs = new JTabbedPane();
        for (Prefs page : prefs) {
            page.setFormValues(settings);
            tabs.addTab(page.getTitle(), page.getComponent());
        }
        if (JOptionPane.showConfirmDialog(UISupport.getMainFrame(), tabs, "Preferences", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        for (Prefs page : prefs) {
            page.getFormValues(settings);
        }
        try {
            SoapUI.log.info("Saved preferences to " + SoapUI.getSoapUICore().saveSettings());
        } catch (Exception ex) {
            UISupport.showErrorMessage(ex);
        }
    }

    public static class InstanceProvider implements Provider<SoapUIPreferencesAction> {
        public SoapUIPreferencesAction get() {
            return instance;
        }
    }
}
