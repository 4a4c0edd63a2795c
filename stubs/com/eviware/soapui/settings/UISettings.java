// Stand-in for the platform's UI setting keys.
package com.eviware.soapui.settings;

public interface UISettings {
    String CREATE_BACKUP = UISettings.class.getSimpleName() + "@create_backup";
}
