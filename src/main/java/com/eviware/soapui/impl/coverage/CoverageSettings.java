package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.settings.Setting;

/**
 * The keys are the plain setting names, as coverage compares changed setting names against them.
 */
public interface CoverageSettings
{
	@Setting(name = "Excluded elements", description = "comma-separated element names left out of message coverage", type = Setting.SettingType.STRING)
	public static final String EXCLUDED_ELEMENTS = "Excluded elements";

	@Setting(name = "Multi values", description = "count every occurrence of repeated elements", type = Setting.SettingType.BOOLEAN, defaultValue = "false")
	public static final String MULTI_VALUES = "Multi values";
}
