// Stand-in for the platform's progress sink given to a running Worker.
package com.eviware.x.dialogs;

public interface XProgressMonitor {
    void setProgress(int value, String text);
}
