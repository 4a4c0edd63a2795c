// Stand-in for the platform's validation message of a form field.
package com.eviware.x.form;

public class ValidationMessage {
    private final String message;
    private final XFormField formField;

    public ValidationMessage(String message, XFormField formField) {
        this.message = message;
        this.formField = formField;
    }

    public String getMessage() {
        return message;
    }

    public XFormField getFormField() {
        return formField;
    }
}
