/*
 * Removes the entry in the tree's selected row from the tree's assertion step once the user
 * confirms; the action starts disabled and is usable only after something enables it.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionTestStepTree;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removes the selected entry, a group together with its members, after a confirmation.
 */
public class RemoveAssertionEntryAction extends AbstractAction {
    private final AssertionTestStepTree tree;

    public RemoveAssertionEntryAction(AssertionTestStepTree tree) {
        super("Remove");
        putValue(SHORT_DESCRIPTION, "Removes the selected assertion");
        putValue(SMALL_ICON, UISupport.createImageIcon("/delete.png"));
        this.tree = tree;
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        int row = tree.getSelectedRow();
        // -1 means no row is selected, and the action does nothing.
        if (row == -1) {
            return;
        }
        AssertionEntry entry = tree.getAssertionEntryByTreeRow(row);
        // An entry without an assertion is shown by its id in the confirmation.
        String name = entry.getAssertion() == null ? entry.getId() : entry.getAssertion().getName();
        if (UISupport.confirm("Remove assertion [" + name + "]?", "Remove Assertion")) {
            tree.getAssertionTestStep().removeAssertionEntry(entry);
        }
    }
}
