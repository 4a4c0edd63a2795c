/*
 * Declares the preference keys and defaults for how the workspace lays out editors and tabs. Each
 * key is the interface's simple name, an "@" and a suffix, and its @Setting annotation supplies
 * the label, type and default.
 */
package com.eviware.soapui.settings;

public interface WorkspaceUISettings
{
	public static final String WORKSPACE_TYPE_SINGLE = "Single panel";
	public static final String WORKSPACE_TYPE_TABBED = "Tabbed desktop";

	/**
	 * The default is tied to WORKSPACE_TYPE_TABBED by reference, so the default and the option it
	 * names cannot drift apart.
	 */
	public static final String WORKSPACE_TYPE_DEFAULT_VALUE = WORKSPACE_TYPE_TABBED;

	/**
	 * The key resolves to "WorkspaceUISettings@workspace_type", and values limits the enumeration
	 * to the two layout strings above.
	 */
	@Setting(name = "Workspace Type", description = "sets the way the workspace displays editors", type = Setting.SettingType.ENUMERATION, values = {
			WORKSPACE_TYPE_SINGLE, WORKSPACE_TYPE_TABBED })
	public static final String WORKSPACE_TYPE = WorkspaceUISettings.class.getSimpleName() + "@" + "workspace_type";

	/**
	 * Both hide-button settings default to "true", so the buttons stay hidden unless the user
	 * turns this off; only this one sets isGroupStater.
	 */
	@Setting(name = "Minimize Button", description = "hide tab's 'Minimize' button", type = Setting.SettingType.BOOLEAN, isGroupStater = true, defaultValue = "true")
	public static final String HIDE_MINIMIZE_BUTTON = WorkspaceUISettings.class.getSimpleName() + "@"
			+ "hide_minimize_button";

	@Setting(name = "Undock Button", description = "hide tab's 'Undock' button", type = Setting.SettingType.BOOLEAN, defaultValue = "true")
	public static final String HIDE_UNDOCK_BUTTON = WorkspaceUISettings.class.getSimpleName() + "@"
			+ "hide_undock_button";

	@Setting(name = "Tabs sizing policy", description = "keep the same tab size in the selected and unselected state", type = Setting.SettingType.BOOLEAN, defaultValue = "true")
	public static final String TAB_SIZE_POLICY = WorkspaceUISettings.class.getSimpleName() + "@" + "tab_size_policy";

}
