// Stand-in for the platform's scan configuration dialog: the parameters table above the scan's own component.
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;

public class SecurityConfigurationDialog {
    private final SecurityScan securityScan;

    public SecurityConfigurationDialog(SecurityScan scan) {
        this.securityScan = scan;
    }

    public SecurityScan getSecurityScan() {
        return securityScan;
    }

    protected Component buildParametersTable() {
        AbstractSecurityScanWithProperties scan = (AbstractSecurityScanWithProperties) securityScan;
        SecurityCheckedParametersTablePanel parameters = new SecurityCheckedParametersTablePanel(
                new SecurityParametersTableModel(scan.getParameterHolder()), scan.getTestStep().getProperties(), scan);
        parameters.setPreferredSize(new Dimension(400, 150));
        return parameters;
    }

    public void show() {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        final JDialog dialog = new JDialog(UISupport.getMainFrame(), "Configure " + securityScan.getName(), true);
        dialog.add(buildParametersTable(), BorderLayout.CENTER);
        dialog.add(securityScan.getComponent(), BorderLayout.NORTH);
        dialog.add(new JButton(new AbstractAction("Close") {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
            }
        }), BorderLayout.SOUTH);
        dialog.pack();
        UISupport.centerDialog(dialog);
        dialog.setVisible(true);
        dialog.dispose();
    }
}
