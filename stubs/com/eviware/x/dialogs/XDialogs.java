// Stand-in for the platform's dialogs interface.
package com.eviware.x.dialogs;

import com.eviware.x.form.XFormDialog;

public interface XDialogs {
    void showErrorMessage(String message);

    void showInfoMessage(String message);

    boolean confirm(String question, String title);

    String prompt(String question, String title, String value);

    Object prompt(String question, String title, Object[] objects);

    XProgressDialog createProgressDialog(String label, int length, String initialValue, boolean canCancel);

    String selectXPath(String title, String message, String xml, String selectedXPath);

    default boolean showForm(XFormDialog dialog) {
        return false;
    }
}
