// Stand-in for the platform's security test options action: the test's name.
package com.eviware.soapui.security.actions;

import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;

public class SecurityTestOptionsAction extends AbstractSoapUIAction<SecurityTest> {
    public SecurityTestOptionsAction() {
        super("Options", "Sets the options of this SecurityTest");
    }

    public void perform(SecurityTest securityTest, Object param) {
        XFormDialogBuilder builder = XFormFactory.createDialogBuilder("SecurityTest Options");
        builder.createForm("Basic").addTextField("Name", "Name of this SecurityTest", XForm.FieldType.TEXT);
        XFormDialog dialog = builder.buildDialog(builder.buildOkCancelHelpActions(null), "Options of this SecurityTest", null);
        dialog.setValue("Name", securityTest.getName());
        if (dialog.show() && dialog.getValue("Name").trim().length() > 0) {
            securityTest.setName(dialog.getValue("Name").trim());
        }
    }
}
