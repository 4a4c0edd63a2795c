// Stand-in for the platform's Mock Response step panel: port, path, timeout, query/match and the response content.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class WsdlMockResponseStepDesktopPanel extends ModelItemDesktopPanel<WsdlMockResponseTestStep> {
    private final JTextField portField = new JTextField(6);
    private final JTextField pathField = new JTextField(15);
    private final JTextField timeoutField = new JTextField(6);
    private final JTextArea queryArea = new JTextArea(3, 40);
    private final JTextField matchField = new JTextField(30);
    private final JTextArea responseArea = new JTextArea(15, 60);
    private boolean updating;

    public WsdlMockResponseStepDesktopPanel(WsdlMockResponseTestStep testStep) {
        super(testStep);
        refresh();
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.addFixed(new JLabel("Port: "));
        toolbar.addFixed(portField);
        toolbar.addRelatedGap();
        toolbar.addFixed(new JLabel("Path: "));
        toolbar.addFixed(pathField);
        toolbar.addRelatedGap();
        toolbar.addFixed(new JLabel("Timeout (ms): "));
        toolbar.addFixed(timeoutField);
        JPanel queryPanel = new JPanel(new BorderLayout());
        queryPanel.add(buildQueryMatchToolbar(), BorderLayout.NORTH);
        queryPanel.add(new JScrollPane(queryArea), BorderLayout.CENTER);
        JPanel matchPanel = new JPanel(new BorderLayout());
        matchPanel.add(new JLabel("Match: "), BorderLayout.WEST);
        matchPanel.add(matchField, BorderLayout.CENTER);
        queryPanel.add(matchPanel, BorderLayout.SOUTH);
        JPanel north = new JPanel(new BorderLayout());
        north.add(toolbar, BorderLayout.NORTH);
        north.add(queryPanel, BorderLayout.CENTER);
        add(north, BorderLayout.NORTH);
        add(new JScrollPane(responseArea), BorderLayout.CENTER);

        bind(portField, () -> getModelItem().setPort(Integer.parseInt(portField.getText().trim())));
        bind(pathField, () -> getModelItem().setPath(pathField.getText()));
        bind(timeoutField, () -> getModelItem().setTimeout(Integer.parseInt(timeoutField.getText().trim())));
        bind(queryArea, () -> getModelItem().setQuery(queryArea.getText()));
        bind(matchField, () -> getModelItem().setMatch(matchField.getText()));
        bind(responseArea, () -> getModelItem().setResponseContent(responseArea.getText()));
    }

    private void bind(JTextComponent field, final Runnable update) {
        field.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                if (!updating) {
                    updating = true;
                    try {
                        update.run();
                    } catch (NumberFormatException e) {
                        // keeps the last valid number
                    } finally {
                        updating = false;
                    }
                }
            }
        });
    }

    protected JXToolBar buildQueryMatchToolbar() {
        JXToolBar toolbar = UISupport.createSmallToolbar();
        toolbar.addFixed(new JLabel("Query (XPath): "));
        return toolbar;
    }

    private void refresh() {
        updating = true;
        portField.setText(String.valueOf(getModelItem().getPort()));
        pathField.setText(getModelItem().getPath());
        timeoutField.setText(String.valueOf(getModelItem().getTimeout()));
        queryArea.setText(getModelItem().getQuery());
        matchField.setText(getModelItem().getMatch());
        responseArea.setText(getModelItem().getResponseContent());
        updating = false;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (!updating) {
            refresh();
        }
    }
}
