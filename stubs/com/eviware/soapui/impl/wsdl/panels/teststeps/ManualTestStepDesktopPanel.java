// Stand-in for the platform's Manual step panel: the description and expected result the tester sees.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;

public class ManualTestStepDesktopPanel extends ModelItemDesktopPanel<ManualTestStep> {
    public ManualTestStepDesktopPanel(final ManualTestStep testStep) {
        super(testStep);
        final JTextArea description = new JTextArea(testStep.getStepDescription(), 8, 50);
        final JTextArea expected = new JTextArea(testStep.getExpectedResult(), 8, 50);
        description.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                testStep.setStepDescription(description.getText());
            }
        });
        expected.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                testStep.setExpectedResult(expected.getText());
            }
        });
        JPanel panel = new JPanel(new GridLayout(2, 1));
        JScrollPane descriptionPane = new JScrollPane(description);
        descriptionPane.setBorder(BorderFactory.createTitledBorder("Description"));
        JScrollPane expectedPane = new JScrollPane(expected);
        expectedPane.setBorder(BorderFactory.createTitledBorder("Expected Result"));
        panel.add(descriptionPane);
        panel.add(expectedPane);
        add(panel, BorderLayout.CENTER);
    }
}
