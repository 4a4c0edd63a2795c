// Stand-in for the licensing library's console resolver: license bytes in and out of the license file.
package com.jp.protection.pub.pro.integration;

import com.jp.protection.gui.dialogs.pro.DefaultLicenseHostIssueResolver;
import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;

import dev.entities.Customer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class HeadlessLicenseHostIssueResolver extends DefaultLicenseHostIssueResolver {
    private final Map<String, String> arguments = new HashMap<String, String>();
    private String login;
    private String password;

    public HeadlessLicenseHostIssueResolver(ProductInfo productInfo, Customer customer) {
        arguments.put("product", productInfo.getName());
    }

    public void setLicensingFacadeProviderName(String name) {
        arguments.put("provider", name);
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Map<String, String> getArguments() {
        return arguments;
    }

    public byte[] getLicenseBytes(LicenseHost host) throws IOException {
        File file = new File(host.getLicenseReader().getLicenseFile());
        return file.exists() ? Files.readAllBytes(file.toPath()) : null;
    }

    public boolean saveLicense(LicenseReader reader, byte[] licenseBytes) throws IOException {
        if (licenseBytes == null) {
            return false;
        }
        Files.write(new File(reader.getLicenseFile()).toPath(), licenseBytes);
        return true;
    }
}
