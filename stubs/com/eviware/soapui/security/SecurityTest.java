// Stand-in for the platform's security test: security scans per test step and setup/teardown scripts, kept in the test case config; runs through SecurityTestRunnerImpl.
package com.eviware.soapui.security;

import com.eviware.soapui.config.SecurityScanConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.registry.SecurityScanRegistry;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.security.support.SecurityTestRunListener;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SecurityTest extends AbstractWsdlModelItem<SecurityTestConfig> {
    private final WsdlTestCase testCase;
    private final List<AbstractSecurityScanWithProperties> scans = new ArrayList<AbstractSecurityScanWithProperties>();
    private final List<SecurityTestRunListener> listeners = new CopyOnWriteArrayList<SecurityTestRunListener>();
    private SecurityTestRunnerImpl runner;

    public SecurityTest(WsdlTestCase testCase, SecurityTestConfig config) {
        super(config, testCase, "/securityTest.png");
        this.testCase = testCase;
        for (SecurityScanConfig scanConfig : config.getSecurityScanList()) {
            TestStep testStep = findTestStep(scanConfig.getTestStepId());
            if (testStep != null) {
                scans.add(SecurityScanRegistry.getInstance().buildSecurityScan(testStep, scanConfig));
            }
        }
    }

    private TestStep findTestStep(String id) {
        for (TestStep testStep : testCase.getTestStepList()) {
            if (testStep.getId().equals(id)) {
                return testStep;
            }
        }
        return null;
    }

    public WsdlTestCase getTestCase() {
        return testCase;
    }

    public List<AbstractSecurityScanWithProperties> getTestStepSecurityScans(TestStep testStep) {
        List<AbstractSecurityScanWithProperties> result = new ArrayList<AbstractSecurityScanWithProperties>();
        for (AbstractSecurityScanWithProperties scan : scans) {
            if (scan.getTestStep() == testStep) {
                result.add(scan);
            }
        }
        return result;
    }

    public AbstractSecurityScanWithProperties addSecurityScan(TestStep testStep, String type, String name) {
        SecurityScanConfig scanConfig = getConfig().addNewSecurityScan();
        scanConfig.setType(type);
        scanConfig.setName(name);
        scanConfig.setTestStepId(testStep.getId());
        AbstractSecurityScanWithProperties scan = SecurityScanRegistry.getInstance().buildSecurityScan(testStep, scanConfig);
        scans.add(scan);
        notifyPropertyChanged("securityScans", null, scan);
        return scan;
    }

    public void removeSecurityScan(AbstractSecurityScanWithProperties scan) {
        int index = scans.indexOf(scan);
        scans.remove(index);
        getConfig().removeSecurityScan(index);
        notifyPropertyChanged("securityScans", scan, null);
    }

    public boolean isRunning() {
        return runner != null && runner.getStatus() == SecurityTestRunner.Status.RUNNING;
    }

    public SecurityTestRunnerImpl run() {
        runner = new SecurityTestRunnerImpl(this);
        runner.start(true);
        return runner;
    }

    public void addSecurityTestRunListener(SecurityTestRunListener listener) {
        listeners.add(listener);
    }

    public void removeSecurityTestRunListener(SecurityTestRunListener listener) {
        listeners.remove(listener);
    }

    public List<SecurityTestRunListener> getSecurityTestRunListeners() {
        return listeners;
    }

    public String getSetupScript() {
        return getConfig().isSetSetupScript() ? getConfig().getSetupScript().getStringValue() : null;
    }

    public void setSetupScript(String script) {
        (getConfig().isSetSetupScript() ? getConfig().getSetupScript() : getConfig().addNewSetupScript())
                .setStringValue(script);
    }

    public String getTearDownScript() {
        return getConfig().isSetTearDownScript() ? getConfig().getTearDownScript().getStringValue() : null;
    }

    public void setTearDownScript(String script) {
        (getConfig().isSetTearDownScript() ? getConfig().getTearDownScript() : getConfig().addNewTearDownScript())
                .setStringValue(script);
    }

    void runScript(String script, SecurityTestRunnerImpl runner) throws Exception {
        SoapUIScriptEngineRegistry.run(this, script, "context", runner.getRunContext(), "securityTestRunner", runner);
    }
}
