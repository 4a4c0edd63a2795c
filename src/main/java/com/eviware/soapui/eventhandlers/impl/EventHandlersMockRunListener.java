/*
 * Relays the mock runner's start, result and stop callbacks to the project's "MockRunListener.*"
 * handlers, passing the runner or the result as the single script variable.
 */
package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.EventHandlersManager;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunListener;
import com.eviware.soapui.model.mock.MockRunner;

/**
 * Runs the project's "MockRunListener.*" event handlers of a running mock service.
 */
public class EventHandlersMockRunListener implements MockRunListener
{
	public void onMockRunnerStart( MockRunner mockRunner )
	{
		EventHandlersManager.runEventHandlers( mockRunner.getMockContext().getModelItem(),
				"MockRunListener.onMockRunnerStart", "mockRunner", mockRunner );
	}

	public void onMockResult( MockResult result )
	{
		// For a result the project is found from its mock response, while start and stop use the
		// mock context's model item.
		EventHandlersManager.runEventHandlers( result.getMockResponse(), "MockRunListener.onMockResult", "result",
				result );
	}

	public void onMockRunnerStop( MockRunner mockRunner )
	{
		EventHandlersManager.runEventHandlers( mockRunner.getMockContext().getModelItem(),
				"MockRunListener.onMockRunnerStop", "mockRunner", mockRunner );
	}
}
