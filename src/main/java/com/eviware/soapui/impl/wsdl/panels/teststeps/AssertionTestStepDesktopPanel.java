/*
 * Builds the editor panel for an assertion step: a toolbar with add, remove, group, ungroup and
 * help buttons above a tree of the step's assertion entries. A selection listener keeps the
 * remove, group and ungroup actions enabled only for selections they can act on. Keyboard handling
 * maps Delete to removal and F2 to renaming the selected assertion. A mouse adapter configures an
 * entry on double-click and builds a context popup on right-click, reusing the same group and
 * ungroup actions as the toolbar. release frees the add action, the tree model and the tree once
 * the panel closes.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionTestStepTree;
import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionTestStepTreeModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddToGroupAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.ChangeAssertionSourceAndPropertyAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.CloneAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.ConfigureAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.DisableAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.MoveAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.RemoveAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.RenameAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.actions.RenameAssertionAction;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * DesktopPanel for AssertionStep
 */

public class AssertionTestStepDesktopPanel extends ModelItemDesktopPanel<AssertionTestStep> {
	private JXToolBar toolBar;
	private JButton addButton;
	private JButton removeButton;
	private JButton groupButton;
	private JButton ungroupButton;

	private AssertionTestStep testStep;
	private AddAssertionEntryAction addEntryAction;
	private AssertionTestStepTree assertionTree;

	/**
	 * Kept as a field so the popup logic in AssertionEntryMouseAdapter stays attached to the tree
	 * for the panel's lifetime.
	 */
	AssertionEntryMouseAdapter mouseAdapter;
	private GroupAssertionsAction groupAction;
	private UngroupAssertionsAction ungroupAction;

	public AssertionTestStepDesktopPanel(AssertionTestStep testStep) {
		super(testStep);

		this.testStep = testStep;

		buildUi();
	}

	private void buildUi() {
		toolBar = UISupport.createSmallToolbar();

		// add buttons for adding assertion
		addEntryAction = new AddAssertionEntryAction(testStep);
		addButton = UISupport.createToolbarButton(addEntryAction);

		toolBar.add(addButton);

		// "remove" button will be added a bit further

		assertionTree = new AssertionTestStepTree(testStep);

		// The same action instance is triggered by the Delete key below, so toolbar and keyboard
		// removal behave identically.
		final RemoveAssertionEntryAction removeAction = new RemoveAssertionEntryAction(assertionTree);
		removeButton = UISupport.createToolbarButton(removeAction);

		toolBar.add(removeButton);

		groupAction = new GroupAssertionsAction();
		groupButton = UISupport.createToolbarButton(groupAction);
		toolBar.add(groupButton);

		ungroupAction = new UngroupAssertionsAction();
		ungroupButton = UISupport.createToolbarButton(ungroupAction);
		toolBar.add(ungroupButton);

		toolBar.addGlue();

		ShowOnlineHelpAction showOnlineHelpAction = new ShowOnlineHelpAction(
				"http://readyapi.welvitro.com/structure/steps/validation/assertion/step");
		JButton showOnlineButton = UISupport.createToolbarButton(showOnlineHelpAction);

		toolBar.add(showOnlineButton);

		add(toolBar, BorderLayout.NORTH);

		assertionTree.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Delete acts only while the remove button is enabled, which updateRemoveButton
				// ties to exactly one selected row; consuming the event keeps the tree from
				// handling the key as well.
				if (e.getKeyChar() == KeyEvent.VK_DELETE && removeButton.isEnabled()) {
					removeAction.actionPerformed(null);
					e.consume();
				}

				if (e.getKeyCode() == KeyEvent.VK_F2) {
					final WsdlMessageAssertion assertion = getSelectedAssertion();
					if (assertion != null) {
						new RenameAssertionAction().perform(assertion, null);
					}

				}
			}
		});

		// Runs on every selection change so the button states always match the current selection.
		assertionTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				updateRemoveButton();
				groupAction.setEnabled(canGroupSelection());
				ungroupAction.setEnabled(canUngroupSelection());
			}
		});

		mouseAdapter = new AssertionEntryMouseAdapter(assertionTree);
		assertionTree.addMouseListener(mouseAdapter);
		assertionTree.setFocusTraversalPolicyProvider(true);

		add(new JScrollPane(assertionTree), BorderLayout.CENTER);
	}

	public class GroupAssertionsAction extends AbstractAction {
		public GroupAssertionsAction() {
			putValue(SHORT_DESCRIPTION, "Groups selected assertions ");
			putValue(SMALL_ICON, UISupport.createImageIcon("/group_assertions.png"));
			putValue(Action.NAME, "Group assertions");
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			group();
		}

		/**
		 * Collects the selected entries and refuses with a message if they do not all share the
		 * first entry's parent. For example, rows 2 and 5 under different groups fail, and the
		 * selection is cleared. Otherwise the step groups them under the tree's parent entry.
		 */
		protected boolean group() {
			int[] selectedRows = assertionTree.getSelectedRows();
			List<AssertionEntry> selectedAssertionEntries = new ArrayList<AssertionEntry>();

			// Index 0 requires a non-empty selection; the action is enabled only when more than
			// one row is selected.
			AssertionEntry firstEntry = assertionTree.getAssertionEntryByTreeRow(selectedRows[0]);

			for (int i = 0; i < selectedRows.length; i++) {
				AssertionEntry currentEntry = assertionTree.getAssertionEntryByTreeRow(selectedRows[i]);
				if (isSameParent(firstEntry, currentEntry)) {
					selectedAssertionEntries.add(currentEntry);
				} else {
					UISupport
							.showInfoMessage("Entries you've selected don't have the same parent and can't be grouped!");
					assertionTree.clearSelection();
					return false;
				}
			}

			return testStep.groupAssertions(selectedAssertionEntries,
					assertionTree.getParentAssertionEntry());
		}

		/**
		 * Parents are compared by id; two top-level entries (both parents null) count as siblings,
		 * while one null and one non-null parent do not.
		 */
		protected boolean isSameParent(AssertionEntry entry1, AssertionEntry entry2) {
			if (entry1.getParent() == null && entry2.getParent() == null)
				return true;
			else if (entry1.getParent() != null && entry2.getParent() != null) {
				if (entry1.getParent().getId().equals(entry2.getParent().getId()))
					return true;
			}

			return false;
		}
	}

	public class UngroupAssertionsAction extends AbstractAction {
		public UngroupAssertionsAction() {
			putValue(SHORT_DESCRIPTION, "Ungroups selected assertions ");
			putValue(SMALL_ICON, UISupport.createImageIcon("/ungroup_assertions.png"));
			putValue(Action.NAME, "Ungroup assertions");
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			// Acts on the single selected row; the action is enabled only when canUngroupSelection
			// found exactly one selected group entry.
			int selectedRow = assertionTree.getSelectedRow();
			AssertionEntry selectedEntry = assertionTree.getAssertionEntryByTreeRow(selectedRow);
			selectedEntry.ungroup();
		}
	}

	private void updateRemoveButton() {
		if (assertionTree.getSelectedRowCount() == 1) {
			removeButton.setEnabled(true);
		} else {
			removeButton.setEnabled(false);
		}
	}

	private boolean canGroupSelection() {
		int selectedRowCount = assertionTree.getSelectedRowCount();
		// Grouping needs at least two rows; a single row or an empty selection disables it.
		return (selectedRowCount > 1) ? true : false;
	}

	private boolean canUngroupSelection() {
		if (assertionTree.getSelectedRowCount() == 1) {
			int selectedRow = assertionTree.getSelectedRow();
			AssertionEntry selectedEntry = assertionTree.getAssertionEntryByTreeRow(selectedRow);
			// Only a group entry can be ungrouped, so a single plain assertion leaves the action
			// disabled.
			return selectedEntry.isGroup();
		}

		return false;
	}

	@Override
	protected boolean release() {
		// The base panel is released first, then the add action, the tree model and the tree; the
		// method reports success unconditionally.
		super.release();

		addEntryAction.release();
		AssertionTestStepTreeModel assertionTreeModel = (AssertionTestStepTreeModel)assertionTree.getTreeTableModel();
		assertionTreeModel.release();
		assertionTree.release();

		return true;
	}

	// returns the WsdlMessageAssertion corresponding to the selected node
	private WsdlMessageAssertion getSelectedAssertion() {
		int row = assertionTree.getSelectedRow();
		// A row of -1 means nothing is selected, so no assertion is returned and F2 does nothing.
		if (row == -1)
			return null;

		AssertionTestStepTreeModel.AssertionEntryTreeNode assertionEntryTreeNode = (AssertionTestStepTreeModel.AssertionEntryTreeNode)assertionTree
				.getPathForRow(row).getLastPathComponent();

		return assertionEntryTreeNode.getAssertionEntry().getAssertion();

	}

	private class AssertionEntryMouseAdapter extends MouseAdapter {
		private AssertionTestStepTree tree;

		public AssertionEntryMouseAdapter(AssertionTestStepTree tree) {
			this.tree = tree;
		}

		public void mouseReleased(MouseEvent e) {
			// Both double-click and the popup act on the tree's selected row rather than on the
			// row under the pointer; with no selection the event is ignored.
			int row = tree.getSelectedRow();
			if (row == -1)
				return;

			AssertionTestStepTreeModel.AssertionEntryTreeNode assertionEntryTreeNode = (AssertionTestStepTreeModel.AssertionEntryTreeNode)tree
					.getPathForRow(row).getLastPathComponent();

			AssertionEntry assertionEntry = assertionEntryTreeNode.getAssertionEntry();
			WsdlMessageAssertion assertion = assertionEntry.getAssertion();

			if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
				if (assertion.isConfigurable()) {
					assertion.configure();
					// The entry is reevaluated after the configuration dialog so it reflects the
					// changed settings.
					assertionEntry.reevaluate();
				}
			} else if (SwingUtilities.isRightMouseButton(e)) {
				// A fresh popup is built on each right-click, with actions chosen for this entry:
				// group entries get add-to-group instead of add.
				JPopupMenu popup = new JPopupMenu();
				if (assertionEntry.isGroup()) {
					popup.add(new AddToGroupAssertionAction(tree.getAssertionTestStep(), assertionEntry));
				} else {
					popup.add(new AddAssertionEntryAction(tree.getAssertionTestStep()));
				}

				popup.add(new MoveAssertionEntryAction(tree.getAssertionTestStep(), assertionEntry, tree
						.getParentAssertionEntry()));
				// The shared toolbar actions are added only when the current selection allows
				// them, using the same checks as the selection listener.
				if (canGroupSelection()) {
					popup.add(groupAction);
				}
				if (canUngroupSelection()) {
					popup.add(ungroupAction);
				}
				popup.addSeparator();
				popup.add(new DisableAssertionEntryAction(tree));
				popup.addSeparator();
				popup.add(new RenameAssertionEntryAction(tree, assertionEntry, assertion));
				RemoveAssertionEntryAction removeAction = new RemoveAssertionEntryAction(tree);
				// Unlike the toolbar button, the popup's remove action is forced enabled
				// regardless of how many rows are selected.
				removeAction.setEnabled(true);
				popup.add(removeAction);

				// Cloning and changing source and property are offered only for single assertions,
				// not for groups.
				if (!assertionEntry.isGroup()) {
					CloneAssertionEntryAction cloneAction = new CloneAssertionEntryAction(assertionEntry);
					cloneAction.setEnabled(true);
					popup.add(cloneAction);
					popup.add(new ChangeAssertionSourceAndPropertyAction(assertionEntry));
				}
				if (assertion.isConfigurable()) {
					popup.add(new ConfigureAssertionEntryAction(assertionEntry));
				}
				ShowOnlineHelpAction showOnlineHelpAction = new ShowOnlineHelpAction(
						"http://readyapi.welvitro.com/structure/steps/validation/assertion/step");
				popup.add(showOnlineHelpAction);

				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
}
