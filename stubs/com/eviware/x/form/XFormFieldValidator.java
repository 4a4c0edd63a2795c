// Stand-in for the platform's form field validator; null or empty means valid.
package com.eviware.x.form;

public interface XFormFieldValidator {
    ValidationMessage[] validateField(XFormField formField);
}
