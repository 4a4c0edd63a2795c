package com.welvitro.ready.license.action;

import com.google.inject.Inject;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.protection.LicensedModule;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The "enter license" button of Pro features without a license: opens the License Manager. The
 * instance the licence module binds is the one the static helpers use.
 */
public class EnterMissingLicenseAction extends AbstractAction {
    private static EnterMissingLicenseAction instance;
    private LicenseManagerAction licenseManagerAction;

    public EnterMissingLicenseAction() {
        super("Enter License");
        putValue(Action.SHORT_DESCRIPTION, "Install a license to use this Pro feature");
        instance = this;
    }

    @Inject
    public void setLicenseManagerAction(LicenseManagerAction licenseManagerAction) {
        this.licenseManagerAction = licenseManagerAction;
    }

    public static Action getInstance() {
        return instance;
    }

    /**
     * Opens the License Manager and tells whether a valid license exists afterwards.
     */
    public static boolean perform() {
        if (instance == null || instance.licenseManagerAction == null) {
            return false;
        }
        instance.licenseManagerAction.perform(null, null);
        return LicenseManagerServiceFactory.isValidLicensePresentForAtLeastOneModule(LicensedModule.getReadyApiLicensedModules());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        perform();
    }
}
