// Stand-in for the licensing library's GUI launcher.
package com.jp.protection.pub.launch;

import com.jp.protection.pub.License;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ProtectionLauncher extends HeadlessProtectionLauncher {
    private final Component parentComponent;

    public ProtectionLauncher(ProtectionLauncherConfig config, Component parentComponent, Object owner) {
        super(config);
        this.parentComponent = parentComponent;
    }

    public void showAboutDialog() {
        License license = getLicenseHost().getLicense();
        JOptionPane.showMessageDialog(parentComponent, license == null ? "No license installed"
                : license.getProduct() + " " + license.getLicenseNumber(), "About License", JOptionPane.INFORMATION_MESSAGE);
    }
}
