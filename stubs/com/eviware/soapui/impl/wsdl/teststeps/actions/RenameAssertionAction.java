// Stand-in for the platform's action that prompts for and sets a new assertion name.
package com.eviware.soapui.impl.wsdl.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class RenameAssertionAction extends AbstractSoapUIAction<WsdlMessageAssertion> {
    public RenameAssertionAction() {
        super("Rename", "Renames this assertion");
    }

    public void perform(WsdlMessageAssertion assertion, Object param) {
        String name = UISupport.prompt("Specify name for this assertion", "Rename Assertion", assertion.getName());
        if (name != null && name.trim().length() > 0 && !name.equals(assertion.getName())) {
            assertion.setName(name.trim());
        }
    }
}
