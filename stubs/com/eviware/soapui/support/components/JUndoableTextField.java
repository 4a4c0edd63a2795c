// Stand-in for the platform's text field with undo/redo on Ctrl-Z/Ctrl-Y.
package com.eviware.soapui.support.components;

import javax.swing.JTextField;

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
        JUndoableTextArea.addUndo(this);
    }
}
