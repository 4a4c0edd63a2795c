// Stand-in for the platform's base of Swing form fields: listeners, validators and the wrapped component.
package com.eviware.x.impl.swing;

import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormFieldValidator;
import com.eviware.x.form.validators.RequiredValidator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public abstract class AbstractSwingXFormField<T extends JComponent> implements XFormField {
    private final T component;
    private final List<XFormFieldListener> listeners = new ArrayList<XFormFieldListener>();
    private final List<XFormFieldValidator> validators = new ArrayList<XFormFieldValidator>();

    public AbstractSwingXFormField(T component) {
        this.component = component;
    }

    public T getComponent() {
        return component;
    }

    public void setEnabled(boolean enabled) {
        component.setEnabled(enabled);
    }

    public void addFormFieldListener(XFormFieldListener listener) {
        listeners.add(listener);
    }

    public void addFormFieldValidator(XFormFieldValidator validator) {
        validators.add(validator);
    }

    public void setRequired(boolean required, String message) {
        if (required) {
            validators.add(new RequiredValidator(message));
        }
    }

    public ValidationMessage[] validate() {
        for (XFormFieldValidator validator : validators) {
            ValidationMessage[] messages = validator.validateField(this);
            if (messages != null && messages.length > 0) {
                return messages;
            }
        }
        return null;
    }

    protected void fireValueChanged(String newValue, String oldValue) {
        for (XFormFieldListener listener : new ArrayList<XFormFieldListener>(listeners)) {
            listener.valueChanged(this, newValue, oldValue);
        }
    }
}
