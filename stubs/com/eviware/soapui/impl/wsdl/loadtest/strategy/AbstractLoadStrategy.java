// Stand-in for the platform's load strategy base: type, load test, change listeners and no-op hooks.
package com.eviware.soapui.impl.wsdl.loadtest.strategy;

import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

import org.apache.xmlbeans.XmlObject;

public abstract class AbstractLoadStrategy implements LoadStrategy {
    private final String type;
    private final WsdlLoadTest loadTest;
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public AbstractLoadStrategy(String type, WsdlLoadTest loadTest) {
        this.type = type;
        this.loadTest = loadTest;
    }

    public String getType() {
        return type;
    }

    public WsdlLoadTest getLoadTest() {
        return loadTest;
    }

    public XmlObject getConfig() {
        return null;
    }

    public JComponent getConfigurationPanel() {
        return null;
    }

    public void addConfigurationChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(CONFIGURATION_PROPERTY, listener);
    }

    public void removeConfigurationChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(CONFIGURATION_PROPERTY, listener);
    }

    public void notifyConfigurationChanged() {
        changeSupport.firePropertyChange(CONFIGURATION_PROPERTY, null, this);
    }

    public void beforeLoadTest(LoadTestRunner runner, LoadTestRunContext context) {
    }

    public void loadTestStarted(LoadTestRunner runner, LoadTestRunContext context) {
    }

    public void recalculate(LoadTestRunner runner, LoadTestRunContext context) {
    }

    public void beforeTestCase(LoadTestRunner runner, LoadTestRunContext context, TestCaseRunner testRunner,
                               TestCaseRunContext runContext) {
    }

    public void beforeTestStep(LoadTestRunner runner, LoadTestRunContext context, TestCaseRunner testRunner,
                               TestCaseRunContext runContext, TestStep testStep) {
    }

    public void afterTestCase(LoadTestRunner runner, LoadTestRunContext context, TestCaseRunner testRunner,
                              TestCaseRunContext runContext) {
    }

    public void loadTestStopped(LoadTestRunner runner, LoadTestRunContext context) {
    }

    public void afterLoadTest(LoadTestRunner runner, LoadTestRunContext context) {
    }

    public boolean allowThreadCountChangeDuringRun() {
        return true;
    }
}
