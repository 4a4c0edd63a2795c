/*
 * Toggles the disabled flag of the assertions in the selected tree rows, with the direction chosen
 * once when the action is built, and repaints the tree afterwards.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionTestStepTree;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Disables the selected entries, or enables them again when the first of them is disabled.
 */
public class DisableAssertionEntryAction extends AbstractAction {
    private final AssertionTestStepTree tree;
    private final boolean enable;

    public DisableAssertionEntryAction(AssertionTestStepTree tree) {
        this.tree = tree;
        int row = tree.getSelectedRow();
        // The direction comes from the first selected row: with no selection (row -1) it disables,
        // and a later change of selection does not flip it, so selecting a disabled and an enabled
        // entry enables both.
        enable = row != -1 && tree.getAssertionEntryByTreeRow(row).isDisabled();
        putValue(NAME, enable ? "Enable" : "Disable");
        putValue(SHORT_DESCRIPTION, enable ? "Enables the selected assertions" : "Disables the selected assertions");
    }

    public void actionPerformed(ActionEvent e) {
        for (int row : tree.getSelectedRows()) {
            AssertionEntry entry = tree.getAssertionEntryByTreeRow(row);
            // Rows whose entry has no assertion are skipped.
            if (entry.getAssertion() != null) {
                entry.getAssertion().setDisabled(!enable);
            }
        }
        tree.repaint();
    }
}
