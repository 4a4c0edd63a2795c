/*
 * Snapshots license files into temporary copies and can restore them later. backup visits each
 * Ready API licensed module whose license is valid and copies its .key file and the matching .dat
 * file, recording original path to temp path. revert copies every temp file back over its
 * original, re-initializes the license manager of each restored .key file and empties the map; the
 * filtered revert first drops entries for excluded modules. Because the map is the only state,
 * revert without a prior backup does nothing, and clearBackUp forgets the snapshots without
 * deleting the temp files.
 */
package com.welvitro.ready.license.protection;

import com.eviware.soapui.SoapUI;
import com.google.inject.Inject;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class BackupLicense {

    private LicenseManagerServiceFactory licenseManagerServiceFactory;
    /**
     * Keyed by the original file's absolute path and valued by its temp copy; backing up the same
     * file twice keeps only the newer copy.
     */
    private Map<String, String> backedUpFiles = new HashMap<>();

    @Inject
    public BackupLicense(LicenseManagerServiceFactory licenseManagerServiceFactory) {
        this.licenseManagerServiceFactory = licenseManagerServiceFactory;
    }

    public void backup() {

        try {
            for (LicensedModule module : LicensedModule.getReadyApiLicensedModules()) {
                LicenseManagerService licenseManager = this.licenseManagerServiceFactory.getLicenseManagerServiceForModule(module);
                if (licenseManager.isLicenseValid()) {
                    backupFile(new File(licenseManager.getLicenseFilePath()));
                    // Derives the companion data file, e.g. /home/u/ready.key becomes
                    // /home/u/ready.dat; if that file does not exist, backupFile skips it.
                    String licenseFilePath = licenseManager.getLicenseFilePath().replaceAll("\\.key$", ".dat");
                    backupFile(new File(licenseFilePath));
                }
            }
        } catch (IOException e) {
            // An IOException stops the loop, so later modules are not backed up while entries
            // already recorded remain.
            SoapUI.logError(e, "Failed to create license backup.");
        }
    }

    public void revert() {

        try {
            // revert backups
            for (Map.Entry<String, String> backedUpFile : backedUpFiles.entrySet()) {
                deleteFile(backedUpFile.getKey());
                FileUtils.copyFile(new File(backedUpFile.getValue()), new File(backedUpFile.getKey()));
            }

            // needs re-initialization
            for (Map.Entry<String, String> backedUpFile : backedUpFiles.entrySet()) {
                if (backedUpFile.getKey().endsWith(".key")) {
                    LicensedModule module = LicensedModule.getLicensedModuleForLicenseFile(new File(backedUpFile.getKey()).getName());
                    LicenseManagerService licenseManager = this.licenseManagerServiceFactory.getLicenseManagerServiceForModule(module);
                    licenseManager.initLicenseSupport(false, true);
                }
            }
            // Reached only when every copy and re-initialization succeeds; after an exception the
            // entries stay and the error is only logged.
            backedUpFiles.clear();
        } catch (Exception e) {
            SoapUI.logError(e);
        }

    }

    public void clearBackUp() {
        backedUpFiles.clear();
    }

    /**
     * Matching entries are removed from the map itself, so the excluded modules' backups are
     * discarded rather than kept for a later revert.
     */
    public void revert(List<LicensedModule> modulesToExclude) {
        for (Iterator<Map.Entry<String, String>> iterator = backedUpFiles.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> next = iterator.next();
            if (modulesToExclude.contains(LicensedModule.getLicensedModuleForLicenseFile(new File(next.getKey()).getName()))) {
                iterator.remove();
            }
        }
        revert();
    }

    private boolean deleteFile(String filePath) {

        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    private void backupFile(File file) throws IOException {

        if (!file.exists()) {
            return;
        }
        // create temp file
        String fileName = file.getName();
        // Splits the name at its last dot, e.g. soapui.key gives the prefix soapui and the suffix
        // .key; a name without a dot makes substring throw, and a prefix shorter than three
        // characters makes createTempFile throw IllegalArgumentException.
        File tempFile = File.createTempFile(fileName.substring(0, fileName.lastIndexOf(".")), fileName.substring(fileName.lastIndexOf(".")));

        // copy original file
        FileUtils.copyFile(file, tempFile);

        // store created temp file
        backedUpFiles.put(file.getAbsolutePath(), tempFile.getAbsolutePath());
    }
}
