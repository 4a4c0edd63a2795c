/*
 * For each row passed in whose module holds no license, asks the license server through the
 * protection facade to activate a trial, and writes the returned bytes to that module's license
 * file in the license directory. The customer sent with each request is filled from the current
 * license data when there is any, and is otherwise left empty. Each module gets its own success or
 * error message, and a failed request or save does not stop the other modules.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.jp.protection.pub.launch.FacadeConnectionConfig;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;

import dev.entities.Customer;

/**
 * Asks the license server for a trial license of each selected module that has none.
 */
public class StartTrialAction extends AbstractSoapUIAction<Workspace> {
    /**
     * Result code compared against the facade's answer; any other code is reported as a failure
     * together with the facade's message.
     */
    private static final int RESULT_OK = 1;

    public StartTrialAction() {
        super("Start Trial", "Requests trial licenses from the license server");
    }

    @Override
    public void perform(Workspace target, Object param) {
        // The parameter has to be a Parameters instance; another type throws ClassCastException,
        // and null fails on the next line with a NullPointerException.
        Parameters parameters = (Parameters) param;
        Customer customer = new Customer();
        if (parameters.getLicenseData() != null) {
            customer.setName(parameters.getLicenseData().getName());
            customer.setEmail(parameters.getLicenseData().getEmail());
            customer.setCompany(parameters.getLicenseData().getOrganization());
        }
        // One connection config serves every module, with empty login and password; a fresh
        // provider is created from it for each request.
        FacadeConnectionConfig config = new FacadeConnectionConfig(LicenseUtil.getLicenseServer(), "", "");
        for (ModuleLicenseInfo info : parameters.getLicenses()) {
            // Rows that already hold a license type are skipped, so only modules without a license
            // request a trial.
            if (new InstalledPredicate().apply(info)) {
                continue;
            }
            // The row's module name must equal a LicensedModule constant name; otherwise valueOf
            // throws and the remaining rows are not processed.
            LicensedModule module = LicensedModule.valueOf(info.getModuleName());
            LicensingFacadeResult result = config.createProvider().getLicensingFacade().activateLicense(null, customer,
                    module.name(), config.getLogin(), config.getPassword(), Collections.<String, String>emptyMap());
            try {
                if (result.getResult() != RESULT_OK) {
                    UISupport.showErrorMessage("No trial license for " + module.name() + ": " + result.getMessage());
                } else {
                    // The file name comes from the module, so the trial overwrites any existing
                    // license file of that module.
                    FileUtils.writeByteArrayToFile(new File(LicenseUtil.getLicenseDirectory(), module.getLicenseFileName()), result.getLicenseBytes());
                    UISupport.showInfoMessage("Trial license for " + module.name() + " installed.");
                }
            } catch (IOException e) {
                UISupport.showErrorMessage("Failed to save the trial license: " + e.getMessage());
            }
        }
    }

    /**
     * Carries the rows and the optional current license data from the caller through the untyped
     * param of perform.
     */
    public static class Parameters {
        private final List<ModuleLicenseInfo> licenses;
        private final LicenseData licenseData;

        public Parameters(List<ModuleLicenseInfo> licenses, LicenseData licenseData) {
            this.licenses = licenses;
            this.licenseData = licenseData;
        }

        public List<ModuleLicenseInfo> getLicenses() {
            return licenses;
        }

        public LicenseData getLicenseData() {
            return licenseData;
        }
    }
}
