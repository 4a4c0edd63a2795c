// Stand-in for the platform's Swing file dialogs, on JFileChooser.
package com.eviware.x.impl.swing;

import com.eviware.x.dialogs.XFileDialogs;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SwingFileDialogs implements XFileDialogs {
    private final Component parent;

    public SwingFileDialogs(Component parent) {
        this.parent = parent;
    }

    /**
     * Makes a new chooser on every call and ignores the action argument, whereas soapUI keeps one
     * chooser per action so that its last folder is remembered.
     */
    private JFileChooser createChooser(String title, String extension, String fileType) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        if (extension != null) {
            chooser.setFileFilter(new FileNameExtensionFilter(fileType == null ? extension : fileType, extension.replace(".", "")));
        }
        return chooser;
    }

    public File open(Object action, String title, String extension, String fileType, String current) {
        JFileChooser chooser = createChooser(title, extension, fileType);
        if (current != null) {
            chooser.setSelectedFile(new File(current));
        }
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    public File openFileOrDirectory(Object action, String title, File currentDirectory) {
        JFileChooser chooser = createChooser(title, null, null);
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setCurrentDirectory(currentDirectory);
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    public File saveAs(Object action, String title, String extension, String fileType, File defaultFile) {
        JFileChooser chooser = createChooser(title, extension, fileType);
        if (defaultFile != null) {
            chooser.setSelectedFile(defaultFile);
        }
        return chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    public File saveAsDirectory(Object action, String title, File defaultDirectory) {
        JFileChooser chooser = createChooser(title, null, null);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setCurrentDirectory(defaultDirectory);
        return chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }
}
