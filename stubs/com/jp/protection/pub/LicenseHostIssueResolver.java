// Stand-in for the licensing library's activation resolver.
package com.jp.protection.pub;

public interface LicenseHostIssueResolver {
    boolean activateLicense(LicenseHost host, String reason);

    boolean deactivateLicense(LicenseHost host, String reason);
}
