// Stand-in for the platform's Run TestCase step panel: the target test case and the step's properties passed to it.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class WsdlRunTestCaseStepDesktopPanel extends ModelItemDesktopPanel<WsdlRunTestCaseTestStep> {
    private final PropertyHolderTable propertyHolderTable;

    public WsdlRunTestCaseStepDesktopPanel(final WsdlRunTestCaseTestStep testStep) {
        super(testStep);
        final JComboBox targetCombo = new JComboBox();
        targetCombo.addItem(null);
        for (TestSuite testSuite : testStep.getTestCase().getTestSuite().getProject().getTestSuiteList()) {
            for (TestCase testCase : testSuite.getTestCaseList()) {
                if (testCase != testStep.getTestCase()) {
                    targetCombo.addItem(testCase);
                }
            }
        }
        targetCombo.setSelectedItem(testStep.getTargetTestCase());
        targetCombo.addActionListener(e -> testStep.setTargetTestCase((WsdlTestCase) targetCombo.getSelectedItem()));
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.addFixed(new JLabel("Target TestCase: "));
        toolbar.addFixed(targetCombo);
        propertyHolderTable = new PropertyHolderTable(testStep);
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(propertyHolderTable), BorderLayout.CENTER);
    }

    protected boolean release() {
        propertyHolderTable.release();
        return super.release();
    }
}
