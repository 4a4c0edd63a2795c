// Stand-in for the platform's Swing dialogs, on JOptionPane.
package com.eviware.x.impl.swing;

import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.dialogs.XProgressDialog;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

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

    public XProgressDialog createProgressDialog(String label, int length, String initialValue, boolean canCancel) {
        return new SwingProgressDialog(parent, label, length, initialValue, canCancel);
    }

    public boolean confirm(String question, String title) {
        return !GraphicsEnvironment.isHeadless() && JOptionPane.showConfirmDialog(parent, question, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public String prompt(String question, String title, String value) {
        return GraphicsEnvironment.isHeadless() ? null
                : (String) JOptionPane.showInputDialog(parent, question, title, JOptionPane.QUESTION_MESSAGE, null, null, value);
    }

    public Object prompt(String question, String title, Object[] objects) {
        return GraphicsEnvironment.isHeadless() ? null : JOptionPane.showInputDialog(parent, question, title, JOptionPane.QUESTION_MESSAGE,
                null, objects, objects.length > 0 ? objects[0] : null);
    }

    public String selectXPath(String title, String message, String xml, String selectedXPath) {
        return (String) JOptionPane.showInputDialog(parent, message, title, JOptionPane.QUESTION_MESSAGE, null, null, selectedXPath);
    }

    public String selectJsonPath(String title, String message, String json, String selectedPath) {
        return (String) JOptionPane.showInputDialog(parent, message, title, JOptionPane.QUESTION_MESSAGE, null, null, selectedPath);
    }
}
