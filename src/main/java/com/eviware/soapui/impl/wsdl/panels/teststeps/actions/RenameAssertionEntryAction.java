/*
 * Runs the general rename action on the assertion handed in and repaints the tree so the new name
 * shows.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionTestStepTree;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.actions.RenameAssertionAction;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Renames the assertion of an entry.
 */
public class RenameAssertionEntryAction extends AbstractAction {
    private final AssertionTestStepTree tree;
    private final WsdlMessageAssertion assertion;

    public RenameAssertionEntryAction(AssertionTestStepTree tree, AssertionEntry entry, WsdlMessageAssertion assertion) {
        super("Rename");
        putValue(SHORT_DESCRIPTION, "Renames this assertion");
        this.tree = tree;
        this.assertion = assertion;
    }

    public void actionPerformed(ActionEvent e) {
        // The rename action gets null as its parameter; the repaint runs whatever the outcome of
        // the rename.
        new RenameAssertionAction().perform(assertion, null);
        tree.repaint();
    }
}
