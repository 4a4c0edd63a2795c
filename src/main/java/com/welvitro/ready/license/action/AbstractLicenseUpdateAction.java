/*
 * Base for workspace actions that install licenses from a file. Subclasses call
 * installLicensesFromFile, which validates and installs the file's licenses using the injected
 * validators. It then reinitialises license support for every licensed module and saves each
 * module's trial and installation-type data. Both collaborators are set by setter injection, so
 * the helper must not run before the injector has filled them in.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseFileUtil;
import com.welvitro.ready.license.validation.LicenseInstallationValidator;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public abstract class AbstractLicenseUpdateAction extends AbstractSoapUIAction<Workspace> {
    /**
     * This set is handed unchanged to the file-install helper, and it stays null until the
     * injector calls its setter.
     */
    protected Set<LicenseInstallationValidator> licenseInstallationValidators;
    protected LicenseManagerServiceFactory licenseManagerServiceFactory;

    public AbstractLicenseUpdateAction(String name, String description) {
        super(name, description);
    }

    @Inject
    public void setLicenseInstallationValidators(Set<LicenseInstallationValidator> licenseInstallationValidators) {
        this.licenseInstallationValidators = licenseInstallationValidators;
    }

    /**
     * Returns the submodules that the file install reports as licensed. If the install throws
     * IOException or InvalidLicenseException, no license service is touched.
     */
    protected Collection<LicensedModule> installLicensesFromFile(File selectedFile, LicensedModule... submodulesToActivate)
            throws IOException, InvalidLicenseException {
        List<LicensedModule> licensedSubmodules = LicenseFileUtil.validateAndInstallLicensesFromFile(
                selectedFile, licenseInstallationValidators, submodulesToActivate);

        // Every module from getReadyApiLicensedModules is reinitialised, not only the ones
        // returned by the install.
        for (LicensedModule licensedModule : LicensedModule.getReadyApiLicensedModules()) {
            LicenseManagerService licenseManagerService = licenseManagerServiceFactory.getLicenseManagerServiceForModule(licensedModule);
            licenseManagerService.initLicenseSupport(false, true);
            licenseManagerService.saveTrialVersionAndInstallationType();
        }
        return licensedSubmodules;
    }

    @Inject
    public void setLicenseManagerServiceFactory(LicenseManagerServiceFactory licenseManagerServiceFactory) {
        this.licenseManagerServiceFactory = licenseManagerServiceFactory;
    }
}
