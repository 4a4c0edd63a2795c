// Stand-in for the platform's text popup: cut, copy, paste and select-all on a text component.
package com.eviware.soapui.support.swing;

import javax.swing.JPopupMenu;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

public class JTextComponentPopupMenu {
    public static void add(JTextComponent textComponent) {
        JPopupMenu popup = textComponent.getComponentPopupMenu();
        if (popup == null) {
            popup = new JPopupMenu();
            textComponent.setComponentPopupMenu(popup);
        } else if (popup.getComponentCount() > 0) {
            popup.addSeparator();
        }
        popup.add(textComponent.getActionMap().get(DefaultEditorKit.cutAction)).setText("Cut");
        popup.add(textComponent.getActionMap().get(DefaultEditorKit.copyAction)).setText("Copy");
        popup.add(textComponent.getActionMap().get(DefaultEditorKit.pasteAction)).setText("Paste");
        popup.add(textComponent.getActionMap().get(DefaultEditorKit.selectAllAction)).setText("Select All");
    }
}
