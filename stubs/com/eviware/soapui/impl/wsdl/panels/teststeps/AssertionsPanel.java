// Stand-in for the platform's assertions panel of an assertable: the assertion list with status, Add, Remove and Configure.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AssertionsPanel extends JPanel {
    private final Assertable assertable;
    private final DefaultListModel listModel = new DefaultListModel();
    private final JList assertionList = new JList(listModel);
    private final AssertionsListener assertionsListener = new AssertionsListener() {
        public void assertionAdded(TestAssertion assertion) {
            refresh();
        }

        public void assertionRemoved(TestAssertion assertion) {
            refresh();
        }

        public void assertionMoved(TestAssertion assertion, int index, int offset) {
            refresh();
        }
    };

    public AssertionsPanel(Assertable assertable) {
        super(new BorderLayout());
        this.assertable = assertable;
        JXToolBar toolbar = UISupport.createSmallToolbar();
        addToolbarButtons(toolbar);
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(assertionList), BorderLayout.CENTER);
        assertionList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                TestAssertion assertion = getSelectedAssertion();
                if (e.getClickCount() == 2 && assertion != null && assertion.getErrors() != null
                        && assertion.getErrors().length > 0) {
                    selectError(assertion.getErrors()[0]);
                }
            }
        });
        assertable.addAssertionsListener(assertionsListener);
        refresh();
    }

    public void refresh() {
        listModel.clear();
        for (TestAssertion assertion : assertable.getAssertionList()) {
            listModel.addElement(assertion.getName() + " - " + assertion.getStatus());
        }
    }

    private TestAssertion getSelectedAssertion() {
        int index = assertionList.getSelectedIndex();
        return index < 0 ? null : assertable.getAssertionAt(index);
    }

    /**
     * Only Add, Remove and Configure are offered here, whereas the platform's assertions panel has
     * further actions on assertions, such as moving one up or down.
     */
    protected void addToolbarButtons(JXToolBar toolbar) {
        toolbar.addFixed(UISupport.createToolbarButton(new AbstractAction("Add") {
            public void actionPerformed(ActionEvent e) {
                Object label = UISupport.prompt("Select assertion to add", "Add Assertion", TestAssertionRegistry
                        .getInstance().getAvailableAssertionNames(assertable));
                if (label != null) {
                    TestAssertion assertion = assertable.addAssertion(label.toString());
                    if (assertion != null && assertion.isConfigurable()) {
                        assertion.configure();
                    }
                }
            }
        }));
        toolbar.addFixed(UISupport.createToolbarButton(new AbstractAction("Remove") {
            public void actionPerformed(ActionEvent e) {
                TestAssertion assertion = getSelectedAssertion();
                if (assertion != null && UISupport.confirm("Remove assertion [" + assertion.getName() + "]?", "Remove Assertion")) {
                    assertable.removeAssertion(assertion);
                }
            }
        }));
        toolbar.addFixed(UISupport.createToolbarButton(new AbstractAction("Configure") {
            public void actionPerformed(ActionEvent e) {
                TestAssertion assertion = getSelectedAssertion();
                if (assertion != null && assertion.isConfigurable()) {
                    assertion.configure();
                    refresh();
                }
            }
        }));
    }

    protected void selectError(AssertionError error) {
    }

    public void release() {
        assertable.removeAssertionsListener(assertionsListener);
    }
}
