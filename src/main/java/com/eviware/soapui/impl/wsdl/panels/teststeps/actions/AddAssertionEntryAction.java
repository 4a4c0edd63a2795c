/*
 * Toolbar action that adds an assertion entry to an assertion step. actionPerformed opens the
 * dialog from buildDialog and maps the chosen step name and assertion label back to a step and a
 * type id. It then adds the entry under the group returned by getGroup and reevaluates it.
 * buildDialog is static and package-visible, so other code in the package can reuse the same
 * source dialog, with or without the assertion choice.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormOptionsField;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adds an entry to an assertion step: the user picks a source step, one of its properties and an
 * assertion type, and the new entry is evaluated at once.
 */
public class AddAssertionEntryAction extends AbstractAction {
    /**
     * These names label the form fields and are also the keys read back with dialog.getValue, so
     * each label and key must stay the same.
     */
    static final String SOURCE = "Source Step";
    static final String PROPERTY = "Property";
    static final String ASSERTION = "Assertion";
    private final AssertionTestStep testStep;

    public AddAssertionEntryAction(AssertionTestStep testStep) {
        super("Add Assertion");
        putValue(SHORT_DESCRIPTION, "Adds an assertion on a property of another step");
        putValue(SMALL_ICON, UISupport.createImageIcon("/add.png"));
        this.testStep = testStep;
    }

    /**
     * Passed as the group of each new entry; this class passes null. The method is protected and
     * not final, so a subclass can override it to supply a different group.
     */
    protected AssertionEntry getGroup() {
        return null;
    }

    public void actionPerformed(ActionEvent e) {
        XFormDialog dialog = buildDialog(testStep, "Add Assertion", true);
        // show returns true only when the dialog is confirmed; a cancelled dialog adds nothing.
        if (dialog.show()) {
            TestStep source = testStep.getTestCase().getTestStepByName(dialog.getValue(SOURCE));
            // The dialog stores the assertion's label, so it is mapped back to a type id. A label
            // the registry does not know yields null.
            String type = TestAssertionRegistry.getInstance().getAssertionTypeForName(dialog.getValue(ASSERTION));
            // Either lookup can come back null, for example when the test case has no other steps
            // to pick. In that case an error is shown and nothing is added.
            if (source == null || type == null) {
                UISupport.showErrorMessage("Missing source step or assertion type");
                return;
            }
            AssertionEntry entry = testStep.addAssertionEntry(type, source, dialog.getValue(PROPERTY), getGroup());
            entry.reevaluate();
        }
    }

    public void release() {
    }

    /**
     * Builds the source dialog: a step of the test case (not the assertion step), one of its
     * properties, and optionally the assertion type.
     */
    static XFormDialog buildDialog(final AssertionTestStep testStep, String title, boolean withAssertion) {
        XFormDialogBuilder builder = XFormFactory.createDialogBuilder(title);
        XForm form = builder.createForm("Basic");
        StringList steps = new StringList();
        for (TestStep step : testStep.getTestCase().getTestStepList()) {
            // The assertion step itself is left out, so it never appears as its own source.
            if (step != testStep) {
                steps.add(step.getName());
            }
        }
        XFormOptionsField sourceField = form.addComboBox(SOURCE, steps.toArray(), "The step whose property is asserted");
        final XFormOptionsField propertyField = form.addComboBox(PROPERTY, new Object[0], "The property to assert");
        sourceField.addFormFieldListener(new XFormFieldListener() {
            // Each change of source step reloads the property list. A name that matches no step
            // empties the list.
            public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                TestStep step = testStep.getTestCase().getTestStepByName(newValue);
                propertyField.setOptions(step == null ? new Object[0] : step.getPropertyNames());
            }
        });
        // The listener only reacts to later changes of the source step, so the property list is
        // seeded here from the first listed step. With no steps to list, it stays empty.
        propertyField.setOptions(steps.isEmpty() ? new Object[0]
                : testStep.getTestCase().getTestStepByName(steps.get(0)).getPropertyNames());
        propertyField.setRequired(true, "A property is required");
        if (withAssertion) {
            StringList labels = new StringList();
            for (AbstractTestAssertionFactory factory : TestAssertionRegistry.getInstance().getFactories()) {
                // Group assertions are left out of the assertion type choices.
                if (!GroupAssertion.ID.equals(factory.getAssertionId())) {
                    labels.add(factory.getAssertionLabel());
                }
            }
            form.addComboBox(ASSERTION, labels.toArray(), "The type of assertion");
        }
        return builder.buildDialog(builder.buildOkCancelHelpActions(null), "Select the source of the assertion", null);
    }
}
