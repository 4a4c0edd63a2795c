/*
 * Declares the keys of four editor settings; each key is the interface's simple name, an '@' and a
 * lowercase suffix, and the @Setting annotation on each carries its display name, description,
 * type and, for enumerations, the allowed values.
 */
package com.eviware.soapui;

import com.eviware.soapui.settings.Setting;

/**
 * Editor defaults; the two limits are content sizes in characters, stored as strings.
 */
public interface SoapUIProSettings
{
	/**
	 * The key is "SoapUIProSettings@default_request_editor"; the requests offer three views, while
	 * the response setting below leaves out Form.
	 */
	@Setting(name = "Default Request Editor", description = "the editor view shown first for requests", type = Setting.SettingType.ENUMERATION, values = {
			"Form", "Outline", "Source" })
	public static final String DEFAULT_REQUEST_EDITOR = SoapUIProSettings.class.getSimpleName() + "@"
			+ "default_request_editor";

	@Setting(name = "Default Response Editor", description = "the editor view shown first for responses", type = Setting.SettingType.ENUMERATION, values = {
			"Outline", "Source" })
	public static final String DEFAULT_RESPONSE_EDITOR = SoapUIProSettings.class.getSimpleName() + "@"
			+ "default_response_editor";

	/**
	 * Typed STRING rather than a number, so whoever reads this limit gets text and has to parse
	 * it.
	 */
	@Setting(name = "Outline Editor Limit", description = "largest message (in characters) the outline editor shows", type = Setting.SettingType.STRING)
	public static final String OUTLINE_EDITOR_LIMIT = SoapUIProSettings.class.getSimpleName() + "@"
			+ "outline_editor_limit";

	@Setting(name = "Form Editor Limit", description = "largest message (in characters) the form editor shows", type = Setting.SettingType.STRING)
	public static final String FORM_EDITOR_LIMIT = SoapUIProSettings.class.getSimpleName() + "@" + "form_editor_limit";
}
