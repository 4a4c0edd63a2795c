/*
 * Copies every assertion of a sampler step's request onto another sampler step picked from the
 * whole project, with the user choosing the target from a list of path labels.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Clones all assertions of a request step into another request step of the same project, keeping
 * their names.
 */
public class CloneAssertionsAction extends AbstractSoapUIAction<SamplerTestStep>
{
	public CloneAssertionsAction()
	{
		super( "Clone Assertions", "Clones the assertions of this step into another request step" );
	}

	public void perform( SamplerTestStep step, Object param )
	{
		// With no assertions there is nothing to copy, so the user is told and no target list is
		// built.
		if( step.getTestRequest().getAssertionCount() == 0 )
		{
			UISupport.showErrorMessage( "No assertions to clone" );
			return;
		}

		// Keys are "suite / case / step" labels in project order, which is the order the prompt
		// shows; the source step itself is left out, and two steps with the same three names share
		// one key, the later one replacing the earlier.
		Map<String, SamplerTestStep> targets = new LinkedHashMap<String, SamplerTestStep>();
		for( TestSuite testSuite : step.getTestCase().getTestSuite().getProject().getTestSuiteList() )
			for( TestCase testCase : testSuite.getTestCaseList() )
				for( TestStep testStep : testCase.getTestStepList() )
					if( testStep instanceof SamplerTestStep && testStep != step )
						targets.put( testSuite.getName() + " / " + testCase.getName() + " / " + testStep.getName(),
								( SamplerTestStep )testStep );

		Object target = UISupport.prompt( "Clone assertions of [" + step.getName() + "] to", "Clone Assertions",
				targets.keySet().toArray() );
		// A null answer stops here without cloning anything.
		if( target == null )
			return;

		// Each assertion keeps its name on the target, so a step with 3 assertions leads to 3
		// clone calls on the chosen step's request.
		for( TestAssertion assertion : step.getTestRequest().getAssertionList() )
			targets.get( target ).getTestRequest().cloneAssertion( assertion, assertion.getName() );
	}
}
