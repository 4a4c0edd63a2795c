/*
 * Builds tree table nodes from an assertion step's entries. rebuild makes a fresh root, adds one
 * AssertionEntryTreeNode per entry and nests group members under their group at any depth, then
 * sets the new root. The model listens for changes to the step's entries and rebuilds the whole
 * tree on each one instead of updating nodes in place. release stops the listening.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions.support;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.model.testsuite.TestStep;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

/**
 * Tree table model of the entries of an assertion step: one node per entry, group members nested
 * under their group. The columns are the assertion name, its source and its status. The model is
 * rebuilt whenever the step reloads its entries.
 */
public class AssertionTestStepTreeModel extends DefaultTreeTableModel implements PropertyChangeListener {
    private final AssertionTestStep testStep;

    public AssertionTestStepTreeModel(AssertionTestStep testStep) {
        // The root is null until rebuild sets one below.
        super(null, Arrays.asList("Assertion", "Source", "Status"));
        this.testStep = testStep;
        testStep.addPropertyChangeListener(AssertionTestStep.ENTRIES_PROPERTY, this);
        rebuild();
    }

    private void rebuild() {
        DefaultMutableTreeTableNode root = new DefaultMutableTreeTableNode();
        addNodes(root, testStep.getAssertionEntries());
        // The new root replaces the old one, so the whole tree is rebuilt, not patched.
        setRoot(root);
    }

    /**
     * Recursion follows each entry's children, so the tree is as deep as the groups are nested; an
     * empty list adds nothing.
     */
    private static void addNodes(DefaultMutableTreeTableNode parent, List<AssertionEntry> entries) {
        for (AssertionEntry entry : entries) {
            AssertionEntryTreeNode node = new AssertionEntryTreeNode(entry);
            parent.add(node);
            addNodes(node, entry.getChildren());
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        rebuild();
    }

    public void release() {
        testStep.removePropertyChangeListener(this);
    }

    public static class AssertionEntryTreeNode extends DefaultMutableTreeTableNode {
        public AssertionEntryTreeNode(AssertionEntry entry) {
            super(entry);
        }

        public AssertionEntry getAssertionEntry() {
            return (AssertionEntry) getUserObject();
        }

        public Object getValueAt(int column) {
            AssertionEntry entry = getAssertionEntry();
            if (column == 0) {
                // An entry with no assertion object is shown by the assertion type in its config.
                return entry.getAssertion() == null ? entry.getConfig().getAssertion().getType() : entry.getAssertion().getName();
            }
            if (column == 1) {
                TestStep source = entry.getSourceStep();
                // Groups and entries without a source step show nothing; otherwise the step name
                // and property are joined by "#", for example "Request 1#Response".
                return entry.isGroup() || source == null ? "" : source.getName() + "#" + entry.getSourceProperty();
            }
            // A disabled entry shows DISABLED in place of its status.
            return entry.isDisabled() ? "DISABLED" : entry.getStatus();
        }

        public int getColumnCount() {
            return 3;
        }

        public boolean isEditable(int column) {
            // Every cell is read-only.
            return false;
        }
    }
}
