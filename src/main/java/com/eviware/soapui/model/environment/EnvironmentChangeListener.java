package com.eviware.soapui.model.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.support.ProjectListenerAdapter;

import javax.swing.JButton;

/**
 * Keeps a "set endpoint" button usable only while the project runs in its default environment;
 * other environments set their endpoints themselves.
 */
public class EnvironmentChangeListener extends ProjectListenerAdapter
{
	private final JButton setEndpointButton;

	public EnvironmentChangeListener( WsdlProjectPro project, JButton setEndpointButton )
	{
		this.setEndpointButton = setEndpointButton;
		environmentSwitched( project.getActiveEnvironment() );
	}

	@Override
	public void environmentSwitched( Environment environment )
	{
		setEndpointButton.setEnabled( environment == null || environment instanceof DefaultEnvironment );
	}
}
