// Stand-in for the platform's document listener that routes every change to update(Document).
package com.eviware.soapui.support;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public abstract class DocumentListenerAdapter implements DocumentListener {
    public void insertUpdate(DocumentEvent e) {
        update(e.getDocument());
    }

    public void removeUpdate(DocumentEvent e) {
        update(e.getDocument());
    }

    public void changedUpdate(DocumentEvent e) {
    }

    public abstract void update(Document document);

    public String getText(Document document) {
        try {
            return document.getText(0, document.getLength());
        } catch (BadLocationException e) {
            return "";
        }
    }
}
