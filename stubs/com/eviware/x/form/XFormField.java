// Stand-in for the platform's form field contract.
package com.eviware.x.form;

import javax.swing.JComponent;

public interface XFormField {
    String getValue();

    void setValue(String value);

    void setEnabled(boolean enabled);

    JComponent getComponent();

    void addFormFieldListener(XFormFieldListener listener);

    void addFormFieldValidator(XFormFieldValidator validator);

    void setRequired(boolean required, String message);

    ValidationMessage[] validate();
}
