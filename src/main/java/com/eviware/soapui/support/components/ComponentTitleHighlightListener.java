package com.eviware.soapui.support.components;

/**
 * Told when the title of the component showing some data should be highlighted.
 */
public interface ComponentTitleHighlightListener
{
	void setHighlighted( boolean highlighted );
}
