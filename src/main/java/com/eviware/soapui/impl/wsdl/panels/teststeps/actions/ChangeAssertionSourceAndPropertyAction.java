/*
 * Lets the user point an entry's assertion at a different step and property of the same test case
 * through the shared add-entry dialog, then reloads the owning step so the change shows.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.x.form.XFormDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Points an entry at another source step and property.
 */
public class ChangeAssertionSourceAndPropertyAction extends AbstractAction {
    private final AssertionEntry entry;

    public ChangeAssertionSourceAndPropertyAction(AssertionEntry entry) {
        super("Change Source and Property");
        putValue(SHORT_DESCRIPTION, "Changes the step and property this assertion is applied to");
        this.entry = entry;
    }

    public void actionPerformed(ActionEvent e) {
        AssertionTestStep testStep = (AssertionTestStep) entry.getTestStep();
        XFormDialog dialog = AddAssertionEntryAction.buildDialog(testStep, "Change Source and Property", false);
        StringToStringMap values = new StringToStringMap();
        TestStep source = entry.getSourceStep();
        // The dialog is prefilled with the current step name and property only when a source is
        // set; otherwise it opens with empty values.
        if (source != null) {
            values.put(AddAssertionEntryAction.SOURCE, source.getName());
            values.put(AddAssertionEntryAction.PROPERTY, entry.getSourceProperty());
        }
        values = dialog.show(values);
        // The chosen name is looked up among the steps of the entry's test case; a name that
        // matches no step yields null, and the entry is then left unchanged even when OK was
        // pressed.
        source = testStep.getTestCase().getTestStepByName(values.get(AddAssertionEntryAction.SOURCE));
        if (dialog.getReturnValue() == XFormDialog.OK_OPTION && source != null) {
            entry.setSource(source, values.get(AddAssertionEntryAction.PROPERTY));
            testStep.reload();
        }
    }
}
