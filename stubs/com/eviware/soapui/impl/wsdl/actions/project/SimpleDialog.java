// Stand-in for the platform's simple modal dialog: a description, built content and OK (and Cancel) buttons.
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class SimpleDialog extends JDialog {
    public SimpleDialog(String title, String description, String helpUrl, boolean okAndCancel) {
        super(UISupport.getMainFrame(), title, true);
        JLabel descriptionLabel = new JLabel(description);
        descriptionLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().add(descriptionLabel, BorderLayout.NORTH);
        getContentPane().add(buildContent(), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(new JButton(new AbstractAction("OK") {
            public void actionPerformed(ActionEvent e) {
                handleOk();
            }
        }));
        if (okAndCancel) {
            buttons.add(new JButton(new AbstractAction("Cancel") {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            }));
        }
        if (helpUrl != null) {
            buttons.add(UISupport.createLabelLink(helpUrl, "Help"));
        }
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    protected abstract Component buildContent();

    protected abstract boolean handleOk();
}
