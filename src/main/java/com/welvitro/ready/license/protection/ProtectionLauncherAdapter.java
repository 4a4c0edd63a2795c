/*
 * Gives access to the license host of a module's protection launcher.
 */
package com.welvitro.ready.license.protection;

import com.jp.protection.pub.LicenseHost;

public interface ProtectionLauncherAdapter {
    LicenseHost getLicenseHost();
}
