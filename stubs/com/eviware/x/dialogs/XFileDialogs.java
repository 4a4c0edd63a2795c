// Stand-in for the platform's file dialogs interface.
package com.eviware.x.dialogs;

import java.io.File;

public interface XFileDialogs {
    File open(Object action, String title, String extension, String fileType, String current);

    File openFileOrDirectory(Object action, String title, File currentDirectory);

    File saveAs(Object action, String title, String extension, String fileType, File defaultFile);

    File saveAsDirectory(Object action, String title, File defaultDirectory);
}
