/*
 * Swing view over a project coverage: a tree table whose nodes are coverage objects or model
 * items, a toolbar summary of the overall fraction, and an optional assertion table. The panel
 * registers itself as a listener at construction and must be released to unregister. update
 * re-initialises the project coverage and then redraws, while listener callbacks only redraw,
 * after switching to the Swing thread. Once added, the assertion table is refreshed by update and
 * released with the panel.
 */
package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.coverage.AbstractCoverage;
import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.FormatCoverage;
import com.eviware.soapui.impl.coverage.OperationCoverage;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.ProjectCoverageListener;
import com.eviware.soapui.impl.coverage.tree.AssertionNode;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Shows a project coverage as a tree table of elements with their contract coverage, a summary
 * and, on request, the table of assertions on the recorded messages.
 */
public class CoveragePanel extends JPanel implements ProjectCoverageListener {
	/**
	 * Subclasses add their own controls to this toolbar.
	 */
	protected final ProjectCoverage projectCoverage;
	protected final JXToolBar toolbar = UISupport.createSmallToolbar();
	private final JLabel summary = new JLabel();
	private final JXTreeTable treeTable;
	private final JScrollPane treeScroll;
	/**
	 * Null until showAssertionTable runs; update and release check for that.
	 */
	private AssertionTableModel assertionTableModel;

	public CoveragePanel(ProjectCoverage projectCoverage, String helpUrl) {
		super(new BorderLayout());
		this.projectCoverage = projectCoverage;
		treeTable = new JXTreeTable(projectCoverage.getTreeModel());
		// With the root hidden, the top level shows the root's children.
		treeTable.setRootVisible(false);
		treeTable.setTreeCellRenderer(new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
					boolean leaf, int row, boolean focus) {
				super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
				// Coverage nodes use their own text and icon and other model items their name and
				// icon; anything else keeps the default rendering from the superclass call.
				if (value instanceof AbstractCoverage) {
					setText(((AbstractCoverage) value).getText());
					setIcon(((AbstractCoverage) value).getIcon());
				} else if (value instanceof ModelItem) {
					setText(((ModelItem) value).getName());
					setIcon(((ModelItem) value).getIcon());
				}
				return this;
			}
		});
		// Only the coverage column gets the fraction renderer; the other columns keep the table
		// defaults.
		treeTable.getColumnModel().getColumn(ProjectCoverage.COVERAGE_COL).setCellRenderer(new CoverageRenderer());
		toolbar.add(summary);
		toolbar.addGlue();
		toolbar.add(UISupport.createToolbarButton(new ShowOnlineHelpAction(helpUrl)));
		add(toolbar, BorderLayout.NORTH);
		treeScroll = new JScrollPane(treeTable);
		add(treeScroll, BorderLayout.CENTER);
		projectCoverage.addProjectCoverageListener(this);
		// Runs inside the constructor, so building the panel also initialises the project
		// coverage.
		update();
	}

	public void update() {
		// A failed init is logged, not thrown, and the display still refreshes from whatever state
		// the coverage holds.
		try {
			projectCoverage.init();
		} catch (Exception e) {
			SoapUI.logError(e, "Could not initialize coverage");
		}
		refresh();
		if (assertionTableModel != null) {
			assertionTableModel.update();
		}
	}

	private void refresh() {
		summary.setText("Contract Coverage: " + new FormatCoverage(projectCoverage).coverageFraction() + "  ");
		// Only repaints, so the existing nodes are redrawn with their current coverage values.
		treeTable.repaint();
	}

	public void coverageUpdated(ProjectCoverage coverage) {
		// The refresh is queued on the event dispatch thread whatever thread the callback arrives
		// on.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				refresh();
			}
		});
	}

	/**
	 * Adds the assertion table below the tree. Selecting a suite, case, step or operation filters
	 * it; selecting an assertion row selects the assertion in the tree.
	 */
	public void showAssertionTable() {
		assertionTableModel = new AssertionTableModel(projectCoverage);
		final JTable table = new JTable(assertionTableModel);
		table.getColumnModel().getColumn(assertionTableModel.getCoverageColumn()).setCellRenderer(new CoverageRenderer());
		treeTable.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				Object node = e.getPath().getLastPathComponent();
				// Operation coverages are checked before result containers: the first filters by
				// operation only, the second by container only, and any other node leaves the
				// filter as it was.
				if (node instanceof OperationCoverage) {
					assertionTableModel.setFilter((Operation) ((OperationCoverage) node).getModelItem(), null);
				} else if (node instanceof ResultContainer) {
					assertionTableModel.setFilter(null, (ResultContainer) node);
				}
			}
		});
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// No selection gives row -1, which maps to a null node before the model is asked
				// for anything.
				AssertionNode node = table.getSelectedRow() < 0 ? null : assertionTableModel.getElementOnRow(table.getSelectedRow());
				TreePath path = node == null ? null : projectCoverage.getTreeModel().getPathOfAssertion(node);
				if (path != null) {
					// Expanding the parent makes the assertion row visible before scrolling to it.
					treeTable.expandPath(path.getParentPath());
					treeTable.scrollPathToVisible(path);
				}
			}
		});
		// Removing the tree's scroll pane first frees the center slot for the split that now holds
		// it.
		remove(treeScroll);
		add(UISupport.createVerticalSplit(treeScroll, new JScrollPane(table)), BorderLayout.CENTER);
		// Needed after changing the children of a container that may already be shown, so the
		// layout is redone.
		revalidate();
	}

	public void release() {
		// Without this the project coverage would keep calling back into a panel that is no longer
		// in use.
		projectCoverage.removeProjectCoverageListener(this);
		if (assertionTableModel != null) {
			assertionTableModel.release();
		}
	}

	private static class CoverageRenderer extends DefaultTableCellRenderer {
		@Override
		protected void setValue(Object value) {
			// Values that are not coverages, null included, render as an empty cell.
			super.setValue(value instanceof Coverage ? new FormatCoverage((Coverage) value).coverageFraction() : "");
		}
	}
}
