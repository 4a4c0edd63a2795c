/*
 * Loads the agreement text from the class path and shows it read-only and word-wrapped in a
 * scrollable plain message dialog over the main frame; a missing resource gives an error message
 * instead.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.support.UISupport;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.util.Scanner;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the user licence agreement text read from /license-agreement.txt on the class path.
 */
public class ShowUserAgreementLicenseTextAction extends AbstractAction {

    public ShowUserAgreementLicenseTextAction() {
        super("License Agreement");
        putValue(Action.SHORT_DESCRIPTION, "Shows the user license agreement");
    }

    public void actionPerformed(ActionEvent e) {
        InputStream in = ShowUserAgreementLicenseTextAction.class.getResourceAsStream("/license-agreement.txt");
        if (in == null) {
            UISupport.showErrorMessage("The license agreement text is missing");
            return;
        }
        // The \A delimiter matches only at the start of input, so a single next() returns the
        // whole text, decoded as UTF-8.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        // An empty resource yields no token, hence the empty-string fallback.
        JTextArea text = new JTextArea(scanner.hasNext() ? scanner.next() : "");
        // Closing the scanner also closes the resource stream it reads.
        scanner.close();
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        JScrollPane pane = new JScrollPane(text);
        pane.setPreferredSize(new Dimension(600, 450));
        JOptionPane.showMessageDialog(UISupport.getMainFrame(), pane, "License Agreement", JOptionPane.PLAIN_MESSAGE);
    }
}
