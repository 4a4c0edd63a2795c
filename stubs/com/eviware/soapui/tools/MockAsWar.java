// Stand-in for the platform's packer of a project's mock services into a web application folder and WAR file.
package com.eviware.soapui.tools;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class MockAsWar {
    protected File projectFile;
    protected File warDir;
    protected File webInf;
    protected File soapuiDir;
    private final File settingsFile;
    private final File warFile;
    private final boolean includeSettings;

    /**
     * In this stub the includeActions, includeListeners, endpoint, enableUI and project arguments
     * are ignored, while SoapUI's MockAsWar uses them to build the WAR.
     */
    public MockAsWar(String projectPath, String settingsPath, String warDirPath, String warFilePath, boolean includeSettings,
            boolean includeActions, boolean includeListeners, String endpoint, boolean enableUI, WsdlProject project) {
        this.projectFile = new File(projectPath);
        this.settingsFile = settingsPath == null ? null : new File(settingsPath);
        this.warDir = new File(warDirPath);
        this.warFile = warFilePath == null || warFilePath.length() == 0 ? null : new File(warFilePath);
        this.includeSettings = includeSettings;
    }

    public void createMockAsWarArchive() throws IOException {
        if (prepareWarFile() && warFile != null) {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(warFile));
            try {
                for (File file : FileUtils.listFiles(warDir, null, true)) {
                    out.putNextEntry(new ZipEntry(warDir.toURI().relativize(file.toURI()).getPath()));
                    FileUtils.copyFile(file, out);
                }
            } finally {
                out.close();
            }
        }
    }

    protected boolean prepareWarFile() {
        if (!createWarFileSystem()) {
            return false;
        }
        copyProjectFile();
        try {
            if (includeSettings && settingsFile != null && settingsFile.exists()) {
                JarPackager.copyFileToDir(settingsFile, soapuiDir);
            }
            StringBuilder manifestContent = new StringBuilder();
            createContent(manifestContent);
            FileUtils.writeStringToFile(new File(warDir, "META-INF/MANIFEST.MF"), manifestContent.toString(), "UTF-8");
            String webXml = IOUtils.toString(MockAsWar.class.getResourceAsStream("/com/eviware/soapui/resources/mockaswar/web.xml"), "UTF-8");
            FileUtils.writeStringToFile(new File(webInf, "web.xml"), webXml.replace("[projectFile]", "/WEB-INF/soapui/" + projectFile.getName()), "UTF-8");
            return true;
        } catch (IOException e) {
            SoapUI.logError(e, "Could not prepare " + warDir);
            return false;
        }
    }

    protected void copyProjectFile() {
        try {
            JarPackager.copyFileToDir(projectFile, soapuiDir);
        } catch (IOException e) {
            SoapUI.logError(e, "Could not copy " + projectFile);
        }
    }

    protected boolean createWarFileSystem() {
        if (!warDir.mkdirs() && !warDir.isDirectory()) {
            return false;
        }
        webInf = new File(warDir, "WEB-INF");
        soapuiDir = new File(webInf, "soapui");
        soapuiDir.mkdirs();
        clearDir(soapuiDir);
        return soapuiDir.isDirectory();
    }

    protected void createContent(StringBuilder manifestContent) {
        manifestContent.append("Manifest-Version: 1.0\nMock-Content: WEB-INF/soapui WEB-INF/scripts\n");
    }

    protected void clearDir(File dir) {
        try {
            FileUtils.cleanDirectory(dir);
        } catch (IOException e) {
            SoapUI.logError(e, "Could not clear " + dir);
        }
    }
}
