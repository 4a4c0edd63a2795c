/*
 * Relays test-suite run callbacks to the "TestSuiteRunListener.*" handlers of the suite's project.
 * Each call passes "testRunner" and "runContext", and the per-case events add either the TestCase
 * or its runner.
 */
package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.EventHandlersManager;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;

/**
 * Runs the project's "TestSuiteRunListener.*" event handlers of a running test suite.
 */
public class EventHandlersTestSuiteRunListener implements TestSuiteRunListener
{
	/**
	 * The suite, taken from the runner, is the model item whose project supplies the handlers.
	 */
	public void beforeRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext )
	{
		EventHandlersManager.runEventHandlers( testRunner.getTestSuite(), "TestSuiteRunListener.beforeRun",
				"testRunner", testRunner, "runContext", runContext );
	}

	public void afterRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext )
	{
		EventHandlersManager.runEventHandlers( testRunner.getTestSuite(), "TestSuiteRunListener.afterRun",
				"testRunner", testRunner, "runContext", runContext );
	}

	/**
	 * Before a case the script gets the TestCase as "testCase"; after it, the case's runner as
	 * "testCaseRunner", so the two events expose different variable names.
	 */
	public void beforeTestCase( TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase )
	{
		EventHandlersManager.runEventHandlers( testRunner.getTestSuite(), "TestSuiteRunListener.beforeTestCase",
				"testRunner", testRunner, "runContext", runContext, "testCase", testCase );
	}

	public void afterTestCase( TestSuiteRunner testRunner, TestSuiteRunContext runContext,
			TestCaseRunner testCaseRunner )
	{
		EventHandlersManager.runEventHandlers( testRunner.getTestSuite(), "TestSuiteRunListener.afterTestCase",
				"testRunner", testRunner, "runContext", runContext, "testCaseRunner", testCaseRunner );
	}
}
