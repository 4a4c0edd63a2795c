// Stand-in for the platform's progress dialog that runs a Worker.
package com.eviware.x.dialogs;

public interface XProgressDialog {
    void run(Worker worker) throws Exception;
}
