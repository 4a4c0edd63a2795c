package com.eviware.soapui.debug;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;

import java.util.regex.Pattern;

/**
 * Helpers for the debugger's property tables.
 */
public class DebugUtils
{
	/**
	 * Matches the default Object.toString() form (class name, '@', hash), which says nothing
	 * useful about a context value.
	 */
	private static final Pattern OBJECT_IDENTITY = Pattern.compile( "[\\w.$]+@[0-9a-f]+" );

	/**
	 * Returns true when the value should be left out of the context table of the given run.
	 */
	public static boolean filterInContext( WsdlTestRunContext context, String value )
	{
		return value != null && OBJECT_IDENTITY.matcher( value ).matches();
	}
}
