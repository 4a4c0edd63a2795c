/*
 * Carries the group entry given at construction and returns it from getGroup; the label is set
 * after the superclass constructor has run, so it replaces any name that constructor put.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;

/**
 * Adds a new entry inside a group entry.
 */
public class AddToGroupAssertionAction extends AddAssertionEntryAction {
    private final AssertionEntry group;

    public AddToGroupAssertionAction(AssertionTestStep testStep, AssertionEntry group) {
        super(testStep);
        putValue(NAME, "Add Assertion to Group");
        this.group = group;
    }

    protected AssertionEntry getGroup() {
        return group;
    }
}
