// Stand-in for the platform's text area with undo/redo on Ctrl-Z/Ctrl-Y.
package com.eviware.soapui.support.components;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

public class JUndoableTextArea extends JTextArea {
    public JUndoableTextArea() {
        this(null);
    }

    public JUndoableTextArea(String text) {
        super(text);
        addUndo(this);
    }

    static void addUndo(JTextComponent c) {
        final UndoManager undoManager = new UndoManager();
        c.getDocument().addUndoableEditListener(undoManager);
        c.getInputMap().put(KeyStroke.getKeyStroke("control Z"), "undo");
        c.getInputMap().put(KeyStroke.getKeyStroke("control Y"), "redo");
        c.getActionMap().put("undo", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (undoManager.canUndo()) {
                    undoManager.undo();
                }
            }
        });
        c.getActionMap().put("redo", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (undoManager.canRedo()) {
                    undoManager.redo();
                }
            }
        });
    }
}
