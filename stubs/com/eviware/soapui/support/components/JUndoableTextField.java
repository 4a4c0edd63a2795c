// Stand-in for the platform's text field with undo/redo on Ctrl-Z/Ctrl-Y.
package com.eviware.soapui.support.components;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

public class JUndoableTextField extends JTextField {
    public JUndoableTextField() {
        this(null, 0);
    }

    public JUndoableTextField(int columns) {
        this(null, columns);
    }

    public JUndoableTextField(boolean undoable) {
        this(null, 0);
    }

    public JUndoableTextField(String text) {
        this(text, 0);
    }

    private JUndoableTextField(String text, int columns) {
        super(text, columns);
        final UndoManager undoManager = new UndoManager();
        getDocument().addUndoableEditListener(undoManager);
        getInputMap().put(KeyStroke.getKeyStroke("control Z"), "undo");
        getInputMap().put(KeyStroke.getKeyStroke("control Y"), "redo");
        getActionMap().put("undo", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (undoManager.canUndo()) {
                    undoManager.undo();
                }
            }
        });
        getActionMap().put("redo", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (undoManager.canRedo()) {
                    undoManager.redo();
                }
            }
        });
    }
}
