/*
 * Graphical variant of the headless launcher adapter: it builds a ProtectionLauncher bound to a
 * parent component and forwards the about, upgrade and deactivate requests to it. The launcher
 * overrides license host creation so that the host comes from the shared
 * createReadyApiLicenseHost, given the launcher's own reader and listener.
 */
package com.welvitro.ready.license.protection;

import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.launch.ProtectionLauncher;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;

import java.awt.Component;

public class GraphicalProtectionLauncherAdapter extends HeadlessProtectionLauncherAdapter {

    private Component parentComponent;

    public GraphicalProtectionLauncherAdapter(ProtectionLauncherConfig launcherConfig, Component parentComponent, LicensedModule module) {
        super(launcherConfig, module);
        this.parentComponent = parentComponent;
    }

    @Override
    public ProtectionLauncher getProtectionLauncher() {
        // Narrows the inherited return type so the dialog methods below can call the launcher
        // directly.
        return (ProtectionLauncher) super.getProtectionLauncher();
    }

    @Override
    public void showAboutDialog() {
        getProtectionLauncher().showAboutDialog();
    }

    @Override
    public boolean upgradeLicense(Component parentComponent) {
        return getProtectionLauncher().upgradeLicense(parentComponent);
    }

    @Override
    public int deactivateLicense(Component parentComponent) {
        return getProtectionLauncher().deactivateLicense(parentComponent);
    }

    @Override
    protected ProtectionLauncher createProtectionLauncher() {
        // The launcher keeps the constructor's parentComponent, while upgradeLicense and
        // deactivateLicense pass their own component per call; fLicenseReader and fLicenseListener
        // are the launcher's own fields.
        return new ProtectionLauncher(getLauncherConfig(), parentComponent, null) {
            @Override
            protected LicenseHost createLicenseHost() {
                return GraphicalProtectionLauncherAdapter.this.createReadyApiLicenseHost(this.fLicenseReader, this.fLicenseListener);
            }
        };
    }
}
