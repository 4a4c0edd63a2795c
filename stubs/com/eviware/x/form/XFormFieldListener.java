// Stand-in for the platform's form field value listener.
package com.eviware.x.form;

public interface XFormFieldListener {
    void valueChanged(XFormField sourceField, String newValue, String oldValue);
}
