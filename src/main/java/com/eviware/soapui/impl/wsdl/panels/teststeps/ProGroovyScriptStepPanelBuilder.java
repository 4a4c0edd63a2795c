/*
 * Builds a new ProGroovyScriptStepDesktopPanel for the given WsdlGroovyScriptTestStep on every
 * call to buildDesktopPanel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProGroovyScriptStepPanelBuilder extends GroovyScriptStepPanelBuilder
{
	public DesktopPanel buildDesktopPanel( WsdlGroovyScriptTestStep testStep )
	{
		return new ProGroovyScriptStepDesktopPanel( testStep );
	}
}
