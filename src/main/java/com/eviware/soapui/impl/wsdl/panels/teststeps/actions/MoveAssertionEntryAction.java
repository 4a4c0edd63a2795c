/*
 * Builds a label-to-group map of destinations, prompts with its labels and moves the entry by
 * adding a new entry of the same assertion type under the chosen group, copying the old config
 * into it and removing the old entry. collectGroups walks the group tree recursively and fills the
 * one map used both for the prompt and for looking up the answer.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;

/**
 * Moves an entry to the top level or into another group entry chosen by the user. The entry's
 * current parent, the entry itself and groups inside it are not offered.
 */
public class MoveAssertionEntryAction extends AbstractAction {
    /**
     * Label of the destination that maps to null, meaning no parent group.
     */
    private static final String TOP_LEVEL = "<top level>";
    private final AssertionTestStep testStep;
    private final AssertionEntry entry;
    private final AssertionEntry parent;

    public MoveAssertionEntryAction(AssertionTestStep testStep, AssertionEntry entry, AssertionEntry parent) {
        super("Move to Group");
        putValue(SHORT_DESCRIPTION, "Moves this assertion to another group");
        this.testStep = testStep;
        this.entry = entry;
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent e) {
        Map<String, AssertionEntry> targets = new LinkedHashMap<String, AssertionEntry>();
        // The top level is offered only when the entry currently sits in a group.
        if (parent != null) {
            targets.put(TOP_LEVEL, null);
        }
        collectGroups(testStep.getAssertionEntries(), targets);
        // The map is empty only when the entry is at top level and no other group exists.
        if (targets.isEmpty()) {
            UISupport.showInfoMessage("There is no group to move to");
            return;
        }
        Object target = UISupport.prompt("Move [" + entry.getAssertion().getName() + "] to", "Move Assertion",
                targets.keySet().toArray());
        if (target != null) {
            AssertionEntry group = targets.get(target);
            // The copied config carries the old entry's id, so the moved entry keeps its id;
            // adding before removing means the config is still read from the live old entry.
            testStep.addAssertionEntry(entry.getConfig().getAssertion().getType(), null, null, group).getConfig()
                    .set(entry.getConfig());
            testStep.removeAssertionEntry(entry);
        }
    }

    private void collectGroups(List<AssertionEntry> entries, Map<String, AssertionEntry> targets) {
        for (AssertionEntry candidate : entries) {
            // A candidate with the entry's own id is skipped together with its whole subtree, so
            // the entry can't move under itself; the current parent is only left out of the list,
            // while its children are still searched.
            if (candidate.isGroup() && !candidate.getId().equals(entry.getId())) {
                if (parent == null || !candidate.getId().equals(parent.getId())) {
                    // The id in brackets keeps two groups with the same assertion name apart as
                    // map keys.
                    targets.put(candidate.getAssertion().getName() + " [" + candidate.getId() + "]", candidate);
                }
                collectGroups(candidate.getChildren(), targets);
            }
        }
    }
}
