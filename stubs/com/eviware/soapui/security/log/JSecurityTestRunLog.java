// Stand-in for the platform's security test run log: start, each scan request with its result and end of each run.
package com.eviware.soapui.security.log;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.SecurityTestRunner;
import com.eviware.soapui.security.support.SecurityTestRunListener;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class JSecurityTestRunLog extends JPanel implements SecurityTestRunListener {
    private final SecurityTest securityTest;
    private final DefaultListModel logModel = new DefaultListModel();

    public JSecurityTestRunLog(SecurityTest securityTest) {
        super(new BorderLayout());
        this.securityTest = securityTest;
        add(new JScrollPane(new JList(logModel)), BorderLayout.CENTER);
        securityTest.addSecurityTestRunListener(this);
    }

    private void addText(final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                logModel.addElement(text);
            }
        });
    }

    public void beforeRun(SecurityTestRunner testRunner, TestCaseRunContext runContext) {
        addText("SecurityTest [" + securityTest.getName() + "] started");
    }

    public void afterRun(SecurityTestRunner testRunner, TestCaseRunContext runContext) {
        addText("SecurityTest [" + securityTest.getName() + "] " + testRunner.getStatus()
                + (testRunner.getReason() == null ? "" : ": " + testRunner.getReason()));
    }

    public void afterSecurityScanRequest(SecurityTestRunner testRunner, SecurityScan scan, String message) {
        addText(message);
    }

    public void release() {
        securityTest.removeSecurityTestRunListener(this);
    }
}
