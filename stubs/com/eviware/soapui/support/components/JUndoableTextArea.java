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

    static void addUndo(JTextComponent textComponent) {
        final UndoManager undoManager = new UndoManager();
        textComponent.getDocument().addUndoableEditListener(undoManager);
        textComponent.getInputMap().put(KeyStroke.getKeyStroke("control Z"), "undo");
        textComponent.getInputMap().put(KeyStroke.getKeyStroke("control Y"), "redo");
        textComponent.getActionMap().put("undo", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (undoManager.canUndo()) {
                    undoManager.undo();
                }
            }
        });
        textComponent.getActionMap().put("redo", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (undoManager.canRedo()) {
                    undoManager.redo();
                }
            }
        });
    }
}
