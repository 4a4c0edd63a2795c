package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;

import java.util.HashSet;
import java.util.Set;

/**
 * The coverage options of a model item's settings: element names left out, and whether repeated
 * elements count once per occurrence.
 */
public class CoverageConfig {
	private final Settings settings;
	private final Set<String> excluded = new HashSet<String>();
	private boolean multiValues;

	public CoverageConfig(ModelItem modelItem) {
		settings = modelItem.getSettings();
		set(CoverageSettings.EXCLUDED_ELEMENTS, settings.getString(CoverageSettings.EXCLUDED_ELEMENTS, ""));
		set(CoverageSettings.MULTI_VALUES, String.valueOf(settings.getBoolean(CoverageSettings.MULTI_VALUES)));
	}

	public Settings getSettings() {
		return settings;
	}

	/**
	 * Takes a changed setting; true when it is a coverage option.
	 */
	public boolean set(String name, String value) {
		if (CoverageSettings.EXCLUDED_ELEMENTS.equals(name)) {
			excluded.clear();
			for (String element : (value == null ? "" : value).split(",")) {
				if (element.trim().length() > 0) {
					excluded.add(element.trim());
				}
			}
			return true;
		}
		if (CoverageSettings.MULTI_VALUES.equals(name)) {
			multiValues = Boolean.parseBoolean(value);
			return true;
		}
		return false;
	}

	public boolean isExcluded(String elementName) {
		return excluded.contains(elementName);
	}

	public boolean isMultiValues() {
		return multiValues;
	}
}
