/*
 * Relays each load-test callback to EventHandlersManager under the event name
 * "LoadTestRunListener." plus the callback's name, with the project found from the runner's load
 * test. Every callback goes through run, which puts "loadTestRunner" and "context" in front of the
 * callback's own name/value pairs, so handlers of every load-test event see those two variables.
 */
package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.EventHandlersManager;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunListener;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;

/**
 * Runs the project's "LoadTestRunListener.*" event handlers of a running load test.
 */
public class EventHandlersLoadTestRunListener implements LoadTestRunListener
{
	public void beforeLoadTest( LoadTestRunner loadTestRunner, LoadTestRunContext context )
	{
		run( loadTestRunner, context, "beforeLoadTest" );
	}

	public void loadTestStarted( LoadTestRunner loadTestRunner, LoadTestRunContext context )
	{
		run( loadTestRunner, context, "loadTestStarted" );
	}

	public void beforeTestCase( LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
			TestCaseRunContext runContext )
	{
		run( loadTestRunner, context, "beforeTestCase", "testRunner", testRunner, "runContext", runContext );
	}

	public void beforeTestStep( LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
			TestCaseRunContext runContext, TestStep testStep )
	{
		run( loadTestRunner, context, "beforeTestStep", "testRunner", testRunner, "runContext", runContext,
				"testStep", testStep );
	}

	public void afterTestStep( LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
			TestCaseRunContext runContext, TestStepResult testStepResult )
	{
		run( loadTestRunner, context, "afterTestStep", "testRunner", testRunner, "runContext", runContext,
				"testStepResult", testStepResult );
	}

	public void afterTestCase( LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
			TestCaseRunContext runContext )
	{
		run( loadTestRunner, context, "afterTestCase", "testRunner", testRunner, "runContext", runContext );
	}

	public void loadTestStopped( LoadTestRunner loadTestRunner, LoadTestRunContext context )
	{
		run( loadTestRunner, context, "loadTestStopped" );
	}

	public void afterLoadTest( LoadTestRunner loadTestRunner, LoadTestRunContext context )
	{
		run( loadTestRunner, context, "afterLoadTest" );
	}

	/**
	 * Builds one flat name/value array: four slots for the two fixed pairs plus the extra ones.
	 * For beforeTestStep the six extra entries give an array of ten, which the manager reads as
	 * five variables.
	 */
	private void run( LoadTestRunner loadTestRunner, LoadTestRunContext context, String method, Object... variables )
	{
		Object[] all = new Object[variables.length + 4];
		all[0] = "loadTestRunner";
		all[1] = loadTestRunner;
		all[2] = "context";
		all[3] = context;
		System.arraycopy( variables, 0, all, 4, variables.length );
		// The load test, not the runner, is the model item. The manager looks up its project and
		// returns without running anything if that project is not a WsdlProjectPro or has no
		// handler for the event.
		EventHandlersManager.runEventHandlers( loadTestRunner.getLoadTest(), "LoadTestRunListener." + method, all );
	}
}
