// Stand-in for the platform's navigator: a tree of the workspace's projects and their items; double-click opens an item's panel.
package com.eviware.soapui.ui;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class Navigator extends JPanel {
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Projects");
    private final DefaultTreeModel model = new DefaultTreeModel(root);
    private final JTree tree = new JTree(model);

    public Navigator(Workspace workspace) {
        super(new BorderLayout());
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                          boolean leaf, int row, boolean hasFocus) {
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                Object item = ((DefaultMutableTreeNode) value).getUserObject();
                if (item instanceof ModelItem) {
                    setText(((ModelItem) item).getName());
                    if (((ModelItem) item).getIcon() != null) {
                        setIcon(((ModelItem) item).getIcon());
                    }
                }
                return this;
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                ModelItem item = itemAt(e);
                if (item != null && e.getClickCount() == 2 && !e.isPopupTrigger()) {
                    UISupport.showDesktopPanel(item);
                }
            }

            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
        add(new JScrollPane(tree), BorderLayout.CENTER);
        workspace.addWorkspaceListener(new WorkspaceListenerAdapter() {
            public void projectAdded(Project project) {
                addProject(project);
            }

            public void projectRemoved(Project project) {
                DefaultMutableTreeNode node = findNode(project);
                if (node != null) {
                    model.removeNodeFromParent(node);
                }
            }
        });
        if (workspace instanceof WorkspaceImpl) {
            for (Project project : ((WorkspaceImpl) workspace).getProjectList()) {
                addProject(project);
            }
        }
    }

    private void addProject(final Project project) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(project);
        model.insertNodeInto(node, root, root.getChildCount());
        buildChildren(node, project);
        tree.expandPath(new TreePath(root.getPath()));
        ProjectListener listener = new ProjectListenerAdapter() {
            public void interfaceAdded(Interface iface) {
                rebuild(project);
            }

            public void interfaceRemoved(Interface iface) {
                rebuild(project);
            }

            public void mockServiceAdded(MockService mockService) {
                rebuild(project);
            }

            public void mockServiceRemoved(MockService mockService) {
                rebuild(project);
            }

            public void testSuiteAdded(TestSuite testSuite) {
                testSuite.addTestSuiteListener(stepListener);
                rebuild(project);
            }

            public void testSuiteRemoved(TestSuite testSuite) {
                rebuild(project);
            }
        };
        project.addProjectListener(listener);
        for (TestSuite testSuite : project.getTestSuiteList()) {
            testSuite.addTestSuiteListener(stepListener);
        }
    }

    private final TestSuiteListener stepListener = new TestSuiteListenerAdapter() {
        public void testStepAdded(TestStep testStep, int index) {
            rebuild(testStep.getTestCase());
        }

        public void testStepRemoved(TestStep testStep, int index) {
            rebuild(testStep.getTestCase());
        }
    };

    public void rebuild(ModelItem item) {
        DefaultMutableTreeNode node = findNode(item);
        if (node != null) {
            node.removeAllChildren();
            buildChildren(node, item);
            model.nodeStructureChanged(node);
        }
    }

    private void buildChildren(DefaultMutableTreeNode node, ModelItem item) {
        for (ModelItem child : getChildren(item)) {
            DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
            node.add(childNode);
            buildChildren(childNode, child);
        }
    }

    private static List<ModelItem> getChildren(ModelItem item) {
        List<ModelItem> children = new ArrayList<ModelItem>();
        if (item instanceof Project) {
            children.addAll(((Project) item).getInterfaceList());
            children.addAll(((Project) item).getTestSuiteList());
            if (item instanceof WsdlProject) {
                children.addAll(((WsdlProject) item).getMockServiceList());
                children.addAll(((WsdlProject) item).getRestMockServiceList());
            }
        } else if (item instanceof Interface) {
            children.addAll(((Interface) item).getOperationList());
        } else if (item instanceof WsdlOperation) {
            children.addAll(((WsdlOperation) item).getRequestList());
        } else if (item instanceof RestResource) {
            children.addAll(((RestResource) item).getRestMethodList());
        } else if (item instanceof RestMethod) {
            children.addAll(((RestMethod) item).getRequestList());
        } else if (item instanceof TestSuite) {
            children.addAll(((TestSuite) item).getTestCaseList());
        } else if (item instanceof WsdlTestCase) {
            children.addAll(((WsdlTestCase) item).getTestStepList());
            children.addAll(((WsdlTestCase) item).getLoadTestList());
            children.addAll(((WsdlTestCase) item).getSecurityTestList());
        } else if (item instanceof MockService) {
            children.addAll(((MockService) item).getMockOperationList());
        } else if (item instanceof MockOperation) {
            children.addAll(((MockOperation) item).getMockResponses());
        }
        return children;
    }

    private DefaultMutableTreeNode findNode(ModelItem item) {
        Enumeration<?> nodes = root.breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node.getUserObject() == item) {
                return node;
            }
        }
        return null;
    }

    public void selectModelItem(ModelItem item) {
        if (findNode(item) == null) {
            rebuild(item.getParent());
        }
        DefaultMutableTreeNode node = findNode(item);
        if (node != null) {
            TreePath path = new TreePath(node.getPath());
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    }

    public ModelItem getSelectedItem() {
        TreePath path = tree.getSelectionPath();
        Object item = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        return item instanceof ModelItem ? (ModelItem) item : null;
    }

    private ModelItem itemAt(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return null;
        }
        tree.setSelectionPath(path);
        return getSelectedItem();
    }

    private void showPopup(MouseEvent e) {
        ModelItem item = e.isPopupTrigger() ? itemAt(e) : null;
        if (item != null) {
            buildPopup(item).show(tree, e.getX(), e.getY());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public JPopupMenu buildPopup(final ModelItem item) {
        JPopupMenu popup = new JPopupMenu();
        popup.add(new AbstractAction("Open") {
            public void actionPerformed(ActionEvent event) {
                UISupport.showDesktopPanel(item);
            }
        });
        SoapUIActionGroup group = null;
        for (Class<?> type = item.getClass(); type != null && group == null; type = type.getSuperclass()) {
            group = SoapUI.getActionRegistry().getActionGroup(type.getSimpleName() + "Actions");
        }
        if (group != null) {
            popup.addSeparator();
            for (Object entry : group.getActionMappings(item)) {
                final SoapUIActionMapping mapping = (SoapUIActionMapping) entry;
                final SoapUIAction action = mapping.getAction();
                if (mapping.getActionId() == null) {
                    popup.addSeparator();
                } else if (action != null) {
                    JMenuItem menuItem = popup.add(new AbstractAction(mapping.getName()) {
                        public void actionPerformed(ActionEvent event) {
                            action.perform(item, mapping.getParam());
                        }
                    });
                    menuItem.setToolTipText(mapping.getDescription());
                    menuItem.setEnabled(mapping.isEnabled() && action.isEnabled());
                }
            }
        }
        return popup;
    }
}
