// Stand-in for the platform's validator that rejects an empty field value.
package com.eviware.x.form.validators;

import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldValidator;

public class RequiredValidator implements XFormFieldValidator {
    private final String message;

    public RequiredValidator(String message) {
        this.message = message;
    }

    public ValidationMessage[] validateField(XFormField formField) {
        String value = formField.getValue();
        return value == null || value.trim().length() == 0 ? new ValidationMessage[]{new ValidationMessage(message, formField)} : null;
    }
}
