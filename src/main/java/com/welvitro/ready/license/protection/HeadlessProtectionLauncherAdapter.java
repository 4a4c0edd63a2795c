/*
 * Wraps a HeadlessProtectionLauncher for one licensed module; the launcher is created on first use
 * and reused by every later call. The launcher's license host is a LicenseHostPro that keeps the
 * launcher's own reader and listener but resolves license issues on the console, connecting to the
 * license server named in the launcher config. The about output prints the module name with the
 * license product and number, or says there is no license.
 */
package com.welvitro.ready.license.protection;

import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseListener;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.launch.FacadeConnectionConfig;
import com.jp.protection.pub.launch.HeadlessProtectionLauncher;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;
import com.jp.protection.pub.pro.LicenseHostPro;

import java.awt.Component;

/**
 * Drives the protection launcher of one module without a GUI; activation questions go to the
 * console through HeadlessLicenseIssueResolver.
 */
public class HeadlessProtectionLauncherAdapter implements ProtectionLauncherAdapter {
    private final ProtectionLauncherConfig launcherConfig;
    private final LicensedModule module;
    /**
     * Null until the first getProtectionLauncher call creates it.
     */
    private HeadlessProtectionLauncher protectionLauncher;

    public HeadlessProtectionLauncherAdapter(ProtectionLauncherConfig launcherConfig, LicensedModule module) {
        this.launcherConfig = launcherConfig;
        this.module = module;
    }

    public HeadlessProtectionLauncher getProtectionLauncher() {
        if (protectionLauncher == null) {
            protectionLauncher = createProtectionLauncher();
        }
        return protectionLauncher;
    }

    @Override
    public LicenseHost getLicenseHost() {
        return getProtectionLauncher().getLicenseHost();
    }

    public void showAboutDialog() {
        License license = getLicenseHost().getLicense();
        System.out.println(module.name() + ": " + (license == null ? "no license" : license.getProduct() + " " + license.getLicenseNumber()));
    }

    public boolean upgradeLicense(Component parentComponent) {
        return getProtectionLauncher().upgradeLicense(parentComponent);
    }

    public int deactivateLicense(Component parentComponent) {
        return getProtectionLauncher().deactivateLicense(parentComponent);
    }

    protected HeadlessProtectionLauncher createProtectionLauncher() {
        // Anonymous subclass, so that the launcher builds its license host through this adapter,
        // passing its own reader and listener fields.
        return new HeadlessProtectionLauncher(launcherConfig) {
            @Override
            protected LicenseHost createLicenseHost() {
                return createReadyApiLicenseHost(this.fLicenseReader, this.fLicenseListener);
            }
        };
    }

    protected ProtectionLauncherConfig getLauncherConfig() {
        return launcherConfig;
    }

    protected LicenseHost createReadyApiLicenseHost(LicenseReader reader, LicenseListener listener) {
        LicenseHostPro host = new LicenseHostPro(reader, listener);
        // The product info names the module by its enum name, and the facade connection uses the
        // launcher config's server with empty login and password.
        host.setIssueResolver(new HeadlessLicenseIssueResolver(new ProductInfo(module.name()),
                new FacadeConnectionConfig(launcherConfig.getLicenseServer(), "", "")));
        return host;
    }
}
