/*
 * Asks the user for a target zip file, then for each licensed module gets its service from the
 * injected factory and copies that module's license file into the zip as one entry. Trial licenses
 * and invalid ones are left out. Any read or write failure ends the export with an error message,
 * and the zip stream is closed in either case.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

/**
 * Packs the license files of every module with a valid non-trial license into a zip file, so they
 * can be installed on another machine.
 */
public class ExportLicenseAction extends AbstractSoapUIAction<Workspace> {
    /**
     * Set by Guice through the setter below; perform dereferences it, so the action has to be
     * built by the injector or given the factory by hand.
     */
    private LicenseManagerServiceFactory licenseManagerServiceFactory;

    public ExportLicenseAction() {
        super("Export Licenses", "Exports valid licenses to a zip file");
    }

    @Inject
    public void setLicenseManagerServiceFactory(LicenseManagerServiceFactory licenseManagerServiceFactory) {
        this.licenseManagerServiceFactory = licenseManagerServiceFactory;
    }

    @Override
    public void perform(Workspace target, Object param) {
        File zipFile = UISupport.getFileDialogs().saveAs(this, "Export licenses", ".zip", "ZIP files (*.zip)", new File("licenses.zip"));
        // A null file ends the action before any file is created.
        if (zipFile == null) {
            return;
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (LicensedModule module : LicensedModule.getReadyApiLicensedModules()) {
                LicenseManagerService service = licenseManagerServiceFactory.getLicenseManagerServiceForModule(module);
                // Validity is tested first, so getLicenseData is read only for a valid license.
                if (service.isLicenseValid() && !service.getLicenseData().isTrial()) {
                    File licenseFile = new File(service.getLicenseFilePath());
                    // Entries carry only the file name, without its directory, so the zip is flat.
                    out.putNextEntry(new ZipEntry(licenseFile.getName()));
                    out.write(FileUtils.readFileToByteArray(licenseFile));
                    out.closeEntry();
                }
            }
            // Also reached when no module qualified, which leaves an empty zip.
            UISupport.showInfoMessage("Licenses exported to " + zipFile);
        } catch (IOException e) {
            UISupport.showErrorMessage("Failed to export licenses: " + e.getMessage());
        }
    }
}
