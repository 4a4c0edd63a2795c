/*
 * Relays each project-run callback to the "ProjectRunListener.*" handlers of the runner's project.
 * Every call passes "projectRunner" and "runContext", and the per-suite events add the suite or
 * the suite runner. Each call goes through EventHandlersManager, which adds the project itself as
 * "project".
 */
package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.EventHandlersManager;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;

/**
 * Runs the project's "ProjectRunListener.*" event handlers of a running project.
 */
public class EventHandlersProjectRunListener implements ProjectRunListener
{
	public void beforeRun( ProjectRunner projectRunner, ProjectRunContext runContext )
	{
		EventHandlersManager.runEventHandlers( projectRunner.getProject(), "ProjectRunListener.beforeRun",
				"projectRunner", projectRunner, "runContext", runContext );
	}

	public void afterRun( ProjectRunner projectRunner, ProjectRunContext runContext )
	{
		EventHandlersManager.runEventHandlers( projectRunner.getProject(), "ProjectRunListener.afterRun",
				"projectRunner", projectRunner, "runContext", runContext );
	}

	/**
	 * Before a suite the handlers get the TestSuite as "testSuite"; after it they get its runner
	 * as "testSuiteRunner" instead, so scripts for the two events read different variable names.
	 */
	public void beforeTestSuite( ProjectRunner projectRunner, ProjectRunContext runContext, TestSuite testSuite )
	{
		EventHandlersManager.runEventHandlers( projectRunner.getProject(), "ProjectRunListener.beforeTestSuite",
				"projectRunner", projectRunner, "runContext", runContext, "testSuite", testSuite );
	}

	public void afterTestSuite( ProjectRunner projectRunner, ProjectRunContext runContext,
			TestSuiteRunner testSuiteRunner )
	{
		EventHandlersManager.runEventHandlers( projectRunner.getProject(), "ProjectRunListener.afterTestSuite",
				"projectRunner", projectRunner, "runContext", runContext, "testSuiteRunner", testSuiteRunner );
	}
}
