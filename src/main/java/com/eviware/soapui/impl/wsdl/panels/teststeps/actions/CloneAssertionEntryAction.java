/*
 * Duplicates an entry under the same parent of its step by creating an entry of the same assertion
 * type and source, copying the whole config over it and then giving the copy a fresh random id.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;

import java.awt.event.ActionEvent;
import java.util.UUID;

import javax.swing.AbstractAction;

/**
 * Adds a copy of an entry, with the same source and assertion settings, next to it.
 */
public class CloneAssertionEntryAction extends AbstractAction {
    private final AssertionEntry entry;

    public CloneAssertionEntryAction(AssertionEntry entry) {
        super("Clone");
        putValue(SHORT_DESCRIPTION, "Clones this assertion");
        this.entry = entry;
    }

    public void actionPerformed(ActionEvent e) {
        AssertionTestStep testStep = (AssertionTestStep) entry.getTestStep();
        AssertionEntry copy = testStep.addAssertionEntry(entry.getConfig().getAssertion().getType(), entry.getSourceStep(),
                entry.getSourceProperty(), entry.getParent());
        // set overwrites the copy's config with the original's, id included, which is why the id
        // is replaced only afterwards; without the new UUID both entries would share one id.
        copy.getConfig().set(entry.getConfig());
        copy.getConfig().setId(UUID.randomUUID().toString());
        testStep.reload();
    }
}
