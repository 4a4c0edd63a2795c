/*
 * Relays the start and end of a security test run to the "SecurityTestRunListener.*" handlers,
 * with the runner as "testRunner" and the context as "runContext".
 */
package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.EventHandlersManager;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.security.SecurityTestRunner;
import com.eviware.soapui.security.support.SecurityTestRunListener;

/**
 * Runs the project's "SecurityTestRunListener.*" event handlers of a running security test.
 */
public class EventHandlersSecurityTestRunListener implements SecurityTestRunListener
{
	public void beforeRun( SecurityTestRunner testRunner, TestCaseRunContext runContext )
	{
		// The project is found from the run context's model item rather than from the runner.
		EventHandlersManager.runEventHandlers( runContext.getModelItem(), "SecurityTestRunListener.beforeRun",
				"testRunner", testRunner, "runContext", runContext );
	}

	public void afterRun( SecurityTestRunner testRunner, TestCaseRunContext runContext )
	{
		EventHandlersManager.runEventHandlers( runContext.getModelItem(), "SecurityTestRunListener.afterRun",
				"testRunner", testRunner, "runContext", runContext );
	}
}
