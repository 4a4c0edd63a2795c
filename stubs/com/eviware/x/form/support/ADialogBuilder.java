// Stand-in for the platform's builder of form dialogs from @AForm/@AField annotations.
package com.eviware.x.form.support;

import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;

import java.lang.reflect.Field;

public class ADialogBuilder {
    public static XFormDialog buildDialog(Class<?> formClass) {
        AForm aForm = formClass.getAnnotation(AForm.class);
        XFormDialogBuilder builder = XFormFactory.createDialogBuilder(aForm.name());
        XForm form = builder.createForm("Basic");
        for (Field field : formClass.getDeclaredFields()) {
            AField aField = field.getAnnotation(AField.class);
            if (aField == null) {
                continue;
            }
            switch (aField.type()) {
                case ENUMERATION:
                    form.addComboBox(aField.name(), aField.values(), aField.description());
                    break;
                case MULTILIST:
                    form.addList(aField.name(), aField.description());
                    break;
                case BOOLEAN:
                    form.addCheckBox(aField.name(), aField.description());
                    break;
                default:
                    form.addTextField(aField.name(), aField.description(), XForm.FieldType.TEXT);
            }
        }
        return builder.buildDialog(builder.buildOkCancelHelpActions(aForm.helpUrl()), aForm.description(),
                aForm.icon().length() == 0 ? null : UISupport.createImageIcon(aForm.icon()));
    }
}
