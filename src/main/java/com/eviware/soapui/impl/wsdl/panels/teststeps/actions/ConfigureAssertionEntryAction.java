/*
 * Opens the entry's assertion configuration; the boolean that configure returns decides the rest:
 * true re-evaluates the entry, false leaves its last result as it was.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the configuration of an entry's assertion and evaluates the entry again.
 */
public class ConfigureAssertionEntryAction extends AbstractAction {
    private final AssertionEntry entry;

    public ConfigureAssertionEntryAction(AssertionEntry entry) {
        super("Configure");
        putValue(SHORT_DESCRIPTION, "Configures this assertion");
        this.entry = entry;
    }

    public void actionPerformed(ActionEvent e) {
        if (entry.getAssertion().configure()) {
            entry.reevaluate();
        }
    }
}
