/*
 * Relays test-case run callbacks to the "TestRunListener.*" handlers of the running test case's
 * project, passing the runner and context plus the step or its result. All events use
 * testRunner.getTestCase() as the model item, so the handlers come from the project that owns the
 * test case.
 */
package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.EventHandlersManager;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;

/**
 * Runs the project's "TestRunListener.*" event handlers of a running test case.
 */
public class EventHandlersTestRunListener implements TestRunListener
{
	public void beforeRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
		EventHandlersManager.runEventHandlers( testRunner.getTestCase(), "TestRunListener.beforeRun", "testRunner",
				testRunner, "runContext", runContext );
	}

	public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
		// The variant with the step below is the one handlers are run for.
	}

	public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep )
	{
		EventHandlersManager.runEventHandlers( testRunner.getTestCase(), "TestRunListener.beforeStep", "testRunner",
				testRunner, "runContext", runContext, "testStep", testStep );
	}

	/**
	 * The step result goes in as "testStepResult", the same name the load-test listener uses for
	 * its afterTestStep event, so a script reads it under one name in both.
	 */
	public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result )
	{
		EventHandlersManager.runEventHandlers( testRunner.getTestCase(), "TestRunListener.afterStep", "testRunner",
				testRunner, "runContext", runContext, "testStepResult", result );
	}

	public void afterRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
		EventHandlersManager.runEventHandlers( testRunner.getTestCase(), "TestRunListener.afterRun", "testRunner",
				testRunner, "runContext", runContext );
	}
}
