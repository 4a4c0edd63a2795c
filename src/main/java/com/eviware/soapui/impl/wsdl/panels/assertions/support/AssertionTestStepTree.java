/*
 * Tree table of an assertion step's entries, built on AssertionTestStepTreeModel for the same
 * step. The root is hidden, so the first visible level is the step's top-level entries, and each
 * row's tree cell shows the entry's name with its status icon. The table listens for changes to
 * the step's entries and expands all nodes again each time, since a change rebuilds the model's
 * nodes. Row lookups assume each visible row holds an entry node.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions.support;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryIcon;

import java.awt.Component;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Tree table of the entries of an assertion step, kept fully expanded, each entry shown with its
 * status icon.
 */
public class AssertionTestStepTree extends JXTreeTable implements PropertyChangeListener {
    private final AssertionTestStep testStep;

    public AssertionTestStepTree(AssertionTestStep testStep) {
        super(new AssertionTestStepTreeModel(testStep));
        this.testStep = testStep;
        setRootVisible(false);
        expandAll();
        setTreeCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                    boolean expanded, boolean leaf, int row, boolean hasFocus) {
                // Any node that is not an entry is drawn with empty text and no status icon.
                if (!(value instanceof AssertionTestStepTreeModel.AssertionEntryTreeNode)) {
                    return super.getTreeCellRendererComponent(tree, "", selected, expanded, leaf, row, hasFocus);
                }
                AssertionTestStepTreeModel.AssertionEntryTreeNode node = (AssertionTestStepTreeModel.AssertionEntryTreeNode) value;
                // Column 0 of the node gives the text, the assertion name or, failing that, its
                // type.
                super.getTreeCellRendererComponent(tree, node.getValueAt(0), selected, expanded, leaf, row, hasFocus);
                // The icon is set after the base renderer has run so it replaces the default leaf
                // or folder icon.
                setIcon(AssertionEntryIcon.getIcon(node.getAssertionEntry()));
                return this;
            }
        });
        // Only changes to the step's entries trigger a new expandAll.
        testStep.addPropertyChangeListener(AssertionTestStep.ENTRIES_PROPERTY, this);
    }

    public AssertionTestStep getAssertionTestStep() {
        return testStep;
    }

    public AssertionEntry getAssertionEntryByTreeRow(int row) {
        // Casts the row's node to an entry node, so the row must be a visible entry row.
        return ((AssertionTestStepTreeModel.AssertionEntryTreeNode) getPathForRow(row).getLastPathComponent())
                .getAssertionEntry();
    }

    /**
     * The parent entry of the selected row, null for a top-level entry or no selection.
     */
    public AssertionEntry getParentAssertionEntry() {
        int row = getSelectedRow();
        // The entry's getParent() supplies the result, so no tree walk is needed.
        return row == -1 ? null : getAssertionEntryByTreeRow(row).getParent();
    }

    public void propertyChange(PropertyChangeEvent evt) {
        expandAll();
    }

    public void release() {
        testStep.removePropertyChangeListener(this);
    }
}
