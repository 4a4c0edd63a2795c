// Stand-in for the platform's tree of test steps and their security scans, with add/configure/remove actions and popups.
package com.eviware.soapui.security.panels;

import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.log.JSecurityTestRunLog;
import com.eviware.soapui.security.registry.SecurityScanRegistry;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class JSecurityTestTestStepList extends JPanel {
    private final SecurityTest securityTest;
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    private final JTree tree = new JTree(new DefaultTreeModel(root));
    private final JPopupMenu testStepPopUp = new JPopupMenu();
    private final JPopupMenu securityScanPopUp = new JPopupMenu();
    private final AddSecurityScanAction addAction = new AddSecurityScanAction();
    private final ConfigureSecurityScanAction configureAction = new ConfigureSecurityScanAction();
    private final RemoveSecurityScanAction removeAction = new RemoveSecurityScanAction();
    private final PropertyChangeListener scansListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            reload();
        }
    };

    public JSecurityTestTestStepList(SecurityTest securityTest, JSecurityTestRunLog securityTestLog) {
        super(new BorderLayout());
        this.securityTest = securityTest;
        JXToolBar toolbar = UISupport.createToolbar();
        initToolbarLeft(toolbar);
        add(toolbar, BorderLayout.NORTH);
        initTestStepPopUpActions();
        securityScanPopUp.add(configureAction);
        securityScanPopUp.add(removeAction);
        tree.setRootVisible(false);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                DefaultMutableTreeNode node = getSelectedNode();
                if (node instanceof TestStepNode) {
                    enableTestStepActions(node);
                } else if (node != null) {
                    enableSecurityScanActions();
                } else {
                    addAction.setEnabled(false);
                    configureAction.setEnabled(false);
                    removeAction.setEnabled(false);
                }
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }

            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && getSelectedNode() != null && !(getSelectedNode() instanceof TestStepNode)) {
                    configureAction.actionPerformed(null);
                }
            }
        });
        add(new JScrollPane(tree), BorderLayout.CENTER);
        reload();
        securityTest.addPropertyChangeListener("securityScans", scansListener);
    }

    private void reload() {
        root.removeAllChildren();
        for (TestStep testStep : securityTest.getTestCase().getTestStepList()) {
            TestStepNode stepNode = new TestStepNode(testStep);
            for (AbstractSecurityScanWithProperties scan : securityTest.getTestStepSecurityScans(testStep)) {
                stepNode.add(new DefaultMutableTreeNode(scan, false));
            }
            root.add(stepNode);
        }
        ((DefaultTreeModel) tree.getModel()).reload();
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
        if (tree.getRowCount() > 0) {
            tree.setSelectionRow(0);
        }
    }

    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            tree.setSelectionRow(tree.getRowForLocation(e.getX(), e.getY()));
            DefaultMutableTreeNode node = getSelectedNode();
            if (node != null) {
                (node instanceof TestStepNode ? testStepPopUp : securityScanPopUp).show(tree, e.getX(), e.getY());
            }
        }
    }

    protected DefaultMutableTreeNode getSelectedNode() {
        return (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
    }

    protected void initToolbarLeft(JXToolBar toolbar) {
        toolbar.addFixed(UISupport.createToolbarButton(addAction));
        toolbar.addFixed(UISupport.createToolbarButton(configureAction));
        toolbar.addFixed(UISupport.createToolbarButton(removeAction));
    }

    protected void initTestStepPopUpActions() {
        testStepPopUp.add(addAction);
    }

    protected void enableTestStepActions(DefaultMutableTreeNode testStepNode) {
        addAction.setEnabled(!securityTest.isRunning());
        configureAction.setEnabled(false);
        removeAction.setEnabled(false);
    }

    protected void enableSecurityScanActions() {
        addAction.setEnabled(false);
        configureAction.setEnabled(!securityTest.isRunning());
        removeAction.setEnabled(!securityTest.isRunning());
    }

    public JPopupMenu getTestStepPopUp() {
        return testStepPopUp;
    }

    public JPopupMenu getSecurityScanPopUp() {
        return securityScanPopUp;
    }

    public SecurityTest getSecurityTest() {
        return securityTest;
    }

    public void release() {
        securityTest.removePropertyChangeListener("securityScans", scansListener);
    }

    public static class TestStepNode extends DefaultMutableTreeNode {
        public TestStepNode(TestStep testStep) {
            super(testStep, true);
        }

        public TestStep getTestStep() {
            return (TestStep) getUserObject();
        }

        public String toString() {
            return getTestStep().getName();
        }
    }

    private class AddSecurityScanAction extends AbstractAction {
        AddSecurityScanAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/add_security_scan.gif"));
            putValue(SHORT_DESCRIPTION, "Adds a security scan to the selected test step");
        }

        public void actionPerformed(ActionEvent e) {
            String type = (String) UISupport.prompt("Select the type of scan", "Add SecurityScan",
                    SecurityScanRegistry.getInstance().getAvailableSecurityScanTypes());
            if (type != null) {
                AbstractSecurityScanWithProperties scan = securityTest.addSecurityScan(
                        ((TestStepNode) getSelectedNode()).getTestStep(), type, type);
                SecurityScanRegistry.getInstance().getUIBuilder().buildSecurityScanConfigurationDialog(scan).show();
            }
        }
    }

    private class ConfigureSecurityScanAction extends AbstractAction {
        ConfigureSecurityScanAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/options.gif"));
            putValue(SHORT_DESCRIPTION, "Configures the selected security scan");
        }

        public void actionPerformed(ActionEvent e) {
            SecurityScanRegistry.getInstance().getUIBuilder().buildSecurityScanConfigurationDialog(
                    (AbstractSecurityScanWithProperties) getSelectedNode().getUserObject()).show();
        }
    }

    private class RemoveSecurityScanAction extends AbstractAction {
        RemoveSecurityScanAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/delete_security_scan.gif"));
            putValue(SHORT_DESCRIPTION, "Removes the selected security scan");
        }

        public void actionPerformed(ActionEvent e) {
            securityTest.removeSecurityScan((AbstractSecurityScanWithProperties) getSelectedNode().getUserObject());
        }
    }
}
