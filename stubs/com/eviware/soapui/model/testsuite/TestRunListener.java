// Stand-in for the platform's test case run listener.
package com.eviware.soapui.model.testsuite;

public interface TestRunListener {
    void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext);

    void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext);

    void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep);

    void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result);

    void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext);
}
