// Stand-in for the platform's simple modal dialog: a description, content built on first show and OK (and Cancel) buttons.
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class SimpleDialog extends JDialog {
    private final String description;
    private final String helpUrl;
    private final boolean okAndCancel;
    private boolean built;

    public SimpleDialog(String title, String description, String helpUrl) {
        this(title, description, helpUrl, true);
    }

    public SimpleDialog(String title, String description, String helpUrl, boolean okAndCancel) {
        super(UISupport.getMainFrame(), title, true);
        this.description = description;
        this.helpUrl = helpUrl;
        this.okAndCancel = okAndCancel;
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (handleCancel()) {
                    setVisible(false);
                }
            }
        });
    }

    // Built on first show, so subclasses may set their fields after super(...).
    private void build() {
        JLabel descriptionLabel = new JLabel(description);
        descriptionLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().add(descriptionLabel, BorderLayout.NORTH);
        getContentPane().add(buildContent(), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(new JButton(new AbstractAction("OK") {
            public void actionPerformed(ActionEvent e) {
                if (handleOk()) {
                    setVisible(false);
                }
            }
        }));
        if (okAndCancel) {
            buttons.add(new JButton(new AbstractAction("Cancel") {
                public void actionPerformed(ActionEvent e) {
                    if (handleCancel()) {
                        setVisible(false);
                    }
                }
            }));
        }
        if (helpUrl != null) {
            buttons.add(UISupport.createLabelLink(helpUrl, "Help"));
        }
        getContentPane().add(buttons, BorderLayout.SOUTH);
        if (getWidth() == 0) {
            pack();
            setLocationRelativeTo(getOwner());
        }
    }

    public void setVisible(boolean visible) {
        if (visible) {
            if (!built) {
                built = true;
                build();
            }
            beforeShow();
            super.setVisible(true);
        } else if (isVisible()) {
            super.setVisible(false);
            afterHide();
        }
    }

    protected abstract Component buildContent();

    protected abstract boolean handleOk();

    protected boolean handleCancel() {
        return true;
    }

    protected void beforeShow() {
    }

    protected void afterHide() {
    }
}
