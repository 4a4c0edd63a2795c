package com.eviware.soapui.ui.desktop;

/**
 * A desktop item that belongs to a product module; the id may be null when it belongs to none.
 */
public interface ModuleAware
{
	public String getModuleId();
}
