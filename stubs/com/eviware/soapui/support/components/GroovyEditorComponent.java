// Stand-in for the platform's Groovy editor component: a script text area bound to its model, with Run and Help.
package com.eviware.soapui.support.components;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A plain JTextArea holds the script in this stub, so there is no syntax highlighting, unlike the
 * platform's Groovy editor.
 */
public class GroovyEditorComponent extends JPanel {
    private final JTextArea editor = new JTextArea(10, 40);
    private DocumentListener modelUpdater;

    public GroovyEditorComponent(final GroovyEditorModel model, String helpUrl) {
        super(new BorderLayout());
        editor.setText(model.getScript());
        modelUpdater = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                model.setScript(editor.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                model.setScript(editor.getText());
            }

            public void changedUpdate(DocumentEvent e) {
            }
        };
        editor.getDocument().addDocumentListener(modelUpdater);
        GroovyEditor.installCodeCompletion(editor, model);
        add(new JScrollPane(editor), BorderLayout.CENTER);
        JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        Action runAction = model.getRunAction();
        if (runAction != null) {
            JButton runButton = new JButton(runAction);
            if (runAction.getValue(Action.NAME) == null) {
                runButton.setText("Run");
            }
            toolbar.add(runButton);
        }
        if (helpUrl != null) {
            toolbar.add(UISupport.createLabelLink(helpUrl, "Help"));
        }
        add(toolbar, BorderLayout.NORTH);
    }

    public JTextArea getEditor() {
        return editor;
    }

    public void release() {
        editor.getDocument().removeDocumentListener(modelUpdater);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editor.setEnabled(enabled);
    }
}
