package com.eviware.soapui.ready;

import java.awt.Dimension;

/**
 * Shared sizes of the user interface.
 */
public class ReadyApiUiConstants
{
	public static final Dimension INSPECTOR_SECTION_PREFERRED_SIZE = new Dimension( 200, 150 );
}
