/*
 * Performs license activation and deactivation from the command line by prompting the user and
 * calling a licensing facade built from the connection config. Both operations first ask for a yes
 * or no confirmation. During the facade call they install this resolver on the license host, and
 * they restore the previous resolver in a finally block. A facade result of 1 counts as success:
 * activation then saves the returned license bytes through the host's reader, while deactivation
 * simply returns true. Other results and exceptions are logged or printed and yield false.
 */
package com.welvitro.ready.license.protection;

import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseHostIssueResolver;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.launch.FacadeConnectionConfig;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.integration.HeadlessLicenseHostIssueResolver;
import com.jp.protection.pub.pro.integration.LicensingFacade;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.welvitro.ready.license.util.CommandLineUtils;

import dev.entities.Customer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeadlessLicenseIssueResolver extends HeadlessLicenseHostIssueResolver {

    // result code of a successful facade call
    private static final int RESULT_OK = 1;

    private LicensingFacade licensingFacade;
    private static Logger logger = LoggerFactory.getLogger(HeadlessLicenseIssueResolver.class);

    /**
     * The provider name, login and password are copied into the base class, and the facade is
     * created once here and reused by every later call; activation reads its own Customer from the
     * console.
     */
    public HeadlessLicenseIssueResolver(ProductInfo productInfo, FacadeConnectionConfig connectionConfig) {
        super(productInfo, new Customer());
        setLicensingFacadeProviderName(connectionConfig.getName());
        setLogin(connectionConfig.getLogin());
        setPassword(connectionConfig.getPassword());
        licensingFacade = connectionConfig.createProvider().getLicensingFacade();
    }

    @Override
    public boolean activateLicense(LicenseHost licenseHost, String ignoreString) {
        if (!CommandLineUtils.userConfirmsToYesNoPrompt("License is not activated.", "Do you want to activate it?")) {
            return false;
        }

        // Read before the resolver swap, so if reading throws, the host keeps its original
        // resolver untouched.
        Customer customer = CommandLineUtils.readCustomerInfo();

        LicenseHostIssueResolver oldResolver = licenseHost.getIssueResolver();
        // Set before the facade call and restored in finally on every path, including the early
        // return after a successful save.
        licenseHost.setIssueResolver(this);
        try {
            // The cast requires a LicenseHostPro; any other host throws ClassCastException, which
            // is caught below, and the method returns false.
            LicensingFacadeResult result = licensingFacade.activateLicense(getLicenseBytes(licenseHost), customer,
                    ((LicenseHostPro) licenseHost).getActivationKey(), getLogin(), getPassword(), getArguments());
            if (result.getResult() == RESULT_OK) {
                byte[] licenseBytes = result.getLicenseBytes();
                // Activation succeeds only if the save succeeds as well; a failed save returns its
                // false directly.
                return saveLicense(licenseHost.getLicenseReader(), licenseBytes);
            } else {
                logger.error("Could not activate license. {}", result.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            licenseHost.setIssueResolver(oldResolver);
        }

        return false;
    }

    @Override
    public boolean deactivateLicense(LicenseHost licenseHost, String ignoreString) {
        StringBuilder message = new StringBuilder();
        // Builds, for example, a blank line, then "Deactivation of license:", then the product, "
        // : " and the license number.
        message.append("\nDeactivation of license:\n")
                .append(licenseHost.getLicense().getProduct())
                .append(" : ")
                .append(licenseHost.getLicense().getLicenseNumber());
        if (!CommandLineUtils.userConfirmsToYesNoPrompt(message.toString(), "Are you sure you want to deactivate this license?")) {
            logger.info("User didn't confirm to deactivate.");
            return false;
        }

        LicenseHostIssueResolver oldResolver = licenseHost.getIssueResolver();
        licenseHost.setIssueResolver(this);
        try {
            // Arguments are evaluated first, so the license bytes are read and the host's own
            // deactivation runs before the facade contacts the server.
            LicensingFacadeResult result = licensingFacade.deactivateLicense(getLicenseBytes(licenseHost),
                    ((LicenseHostPro) licenseHost).deactivateLicense(), getLogin(), getPassword(), getArguments());
            if (result.getResult() == RESULT_OK) {
                return true;
            } else {
                logger.error("Could not deactivate license. {}", result.getMessage());
                return false;
            }
        } catch (Exception e) {
            // Unlike activation, which prints its stack trace to stderr, deactivation failures go
            // to the logger.
            logger.error("Deactivation failed.", e);
        } finally {
            licenseHost.setIssueResolver(oldResolver);
        }
        return false;
    }
}
