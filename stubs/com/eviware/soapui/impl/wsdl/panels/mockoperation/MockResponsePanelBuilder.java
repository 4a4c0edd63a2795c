// Stand-in for the platform's panel builder of mock responses: the response content in an editor.
package com.eviware.soapui.impl.wsdl.panels.mockoperation;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.support.AbstractMockResponse;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;

public class MockResponsePanelBuilder extends EmptyPanelBuilder<AbstractMockResponse<?>> {
    public boolean hasDesktopPanel() {
        return true;
    }

    public DesktopPanel buildDesktopPanel(final AbstractMockResponse<?> response) {
        ModelItemDesktopPanel<AbstractMockResponse<?>> panel = new ModelItemDesktopPanel<AbstractMockResponse<?>>(response);
        final JTextArea editor = new JTextArea(response.getResponseContent());
        editor.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                response.setResponseContent(editor.getText());
            }
        });
        panel.add(new JScrollPane(editor), BorderLayout.CENTER);
        return panel;
    }
}
