// Stand-in for the platform's action that opens a web address in the system browser.
package com.eviware.soapui.impl.wsdl.actions.support;

import com.eviware.soapui.SoapUI;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class OpenUrlAction extends AbstractAction {
    private final String url;

    public OpenUrlAction(String name, String url) {
        super(name);
        this.url = url;
        putValue(Action.SHORT_DESCRIPTION, "Opens " + url + " in the browser");
    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
            } else {
                SoapUI.log.info("No browser available, open " + url + " yourself");
            }
        } catch (Exception ex) {
            SoapUI.logError(ex, "Failed to open " + url);
        }
    }
}
