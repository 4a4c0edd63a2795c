// Stand-in for the platform's Swing dialogs, on JOptionPane.
package com.eviware.x.impl.swing;

import com.eviware.x.dialogs.XDialogs;

import java.awt.Component;

import javax.swing.JOptionPane;

public class SwingDialogs implements XDialogs {
    private final Component parent;

    public SwingDialogs(Component parent) {
        this.parent = parent;
    }

    public void showErrorMessage(String message) {
        JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public void showInfoMessage(String message) {
        JOptionPane.showMessageDialog(parent, message, "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    public boolean confirm(String question, String title) {
        return JOptionPane.showConfirmDialog(parent, question, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }
}
