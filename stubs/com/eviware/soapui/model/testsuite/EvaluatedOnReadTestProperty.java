// Stand-in for the platform's test property whose value is worked out when it is read.
package com.eviware.soapui.model.testsuite;

public interface EvaluatedOnReadTestProperty extends TestProperty {
    String getValue(TestCaseRunContext runContext, TestCaseRunner testRunner);
}
