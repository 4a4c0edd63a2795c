// Stand-in for the platform's help action: opens a help page in the browser.
package com.eviware.soapui.impl.support.actions;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.support.UISupport;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowOnlineHelpAction extends AbstractAction {
    private final String url;

    public ShowOnlineHelpAction(String url) {
        this.url = url;
        putValue(Action.SMALL_ICON, UISupport.createImageIcon("/help-browser.png"));
        putValue(Action.SHORT_DESCRIPTION, "Show online help");
    }

    public void actionPerformed(ActionEvent e) {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception ex) {
            SoapUI.logError(ex, "Cannot open " + url);
        }
    }
}
