// Stand-in for the platform's load strategy: paces the threads of a load test run.
package com.eviware.soapui.impl.wsdl.loadtest.strategy;

import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import org.apache.xmlbeans.XmlObject;

public interface LoadStrategy {
    String CONFIGURATION_PROPERTY = "configuration";

    String getType();

    XmlObject getConfig();

    JComponent getConfigurationPanel();

    void addConfigurationChangeListener(PropertyChangeListener listener);

    void removeConfigurationChangeListener(PropertyChangeListener listener);

    void beforeLoadTest(LoadTestRunner runner, LoadTestRunContext context);

    void loadTestStarted(LoadTestRunner runner, LoadTestRunContext context);

    void recalculate(LoadTestRunner runner, LoadTestRunContext context);

    void beforeTestCase(LoadTestRunner runner, LoadTestRunContext context, TestCaseRunner testRunner,
                        TestCaseRunContext runContext);

    void beforeTestStep(LoadTestRunner runner, LoadTestRunContext context, TestCaseRunner testRunner,
                        TestCaseRunContext runContext, TestStep testStep);

    void afterTestCase(LoadTestRunner runner, LoadTestRunContext context, TestCaseRunner testRunner,
                       TestCaseRunContext runContext);

    void loadTestStopped(LoadTestRunner runner, LoadTestRunContext context);

    void afterLoadTest(LoadTestRunner runner, LoadTestRunContext context);

    boolean allowThreadCountChangeDuringRun();
}
