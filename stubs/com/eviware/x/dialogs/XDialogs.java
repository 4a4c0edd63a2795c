// Stand-in for the platform's dialogs interface.
package com.eviware.x.dialogs;

public interface XDialogs {
    void showErrorMessage(String message);

    void showInfoMessage(String message);

    boolean confirm(String question, String title);

    String prompt(String question, String title, String value);

    XProgressDialog createProgressDialog(String label, int length, String initialValue, boolean canCancel);
}
