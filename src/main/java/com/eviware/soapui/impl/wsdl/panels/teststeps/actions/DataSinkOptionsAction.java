/*
 * Prompts with the types listed by the DataSink registry and switches the step to the chosen one;
 * a null answer leaves the step's DataSink unchanged.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSinkRegistry;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Options of a DataSink step: the type of its DataSink.
 */
public class DataSinkOptionsAction extends AbstractSoapUIAction<WsdlDataSinkTestStep>
{
	public DataSinkOptionsAction()
	{
		super( "Options", "Sets the options of this DataSink step" );
	}

	public void perform( WsdlDataSinkTestStep step, Object param )
	{
		Object type = UISupport.prompt( "DataSink type", "DataSink Options", DataSinkRegistry.get().getTypes() );
		// The answer is one of the registry's types and is cast to String before it reaches the
		// step.
		if( type != null )
			step.setDataSink( ( String )type );
	}
}
