package com.eviware.soapui.settings;

/**
 * Switches for which run context values the debugger leaves out of its property table.
 */
public interface DebugContextFilterSettings
{
	@Setting(name = "Hide object values", description = "hide context values that have no readable text form", type = Setting.SettingType.BOOLEAN, defaultValue = "true")
	public static final String HIDE_OBJECT_VALUES = DebugContextFilterSettings.class.getSimpleName() + "@"
			+ "hide_object_values";

	@Setting(name = "Hide empty values", description = "hide context values that are empty", type = Setting.SettingType.BOOLEAN, defaultValue = "false")
	public static final String HIDE_EMPTY_VALUES = DebugContextFilterSettings.class.getSimpleName() + "@"
			+ "hide_empty_values";
}
