// Stand-in for the platform's file copy helpers used when packing archives.
package com.eviware.soapui.tools;

import com.eviware.soapui.SoapUI;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class JarPackager {
    public static void copyAllFromTo(File from, File to, FileFilter filter) {
        try {
            FileUtils.copyDirectory(from, to, filter);
        } catch (IOException e) {
            SoapUI.logError(e, "Could not copy " + from + " to " + to);
        }
    }

    public static File copyFileToDir(File file, File dir) throws IOException {
        FileUtils.copyFileToDirectory(file, dir);
        return new File(dir, file.getName());
    }
}
