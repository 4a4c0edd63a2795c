// Stand-in for the platform's form field with a list of options.
package com.eviware.x.form;

public interface XFormOptionsField extends XFormField {
    void setOptions(Object[] values);

    Object[] getSelectedOptions();
}
