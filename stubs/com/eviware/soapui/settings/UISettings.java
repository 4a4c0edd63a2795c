// Stand-in for the platform's UI setting keys.
package com.eviware.soapui.settings;

public interface UISettings {
    @Setting(name = "Show Starter Page", description = "shows the starter page at startup", type = Setting.SettingType.BOOLEAN)
    String SHOW_STARTUP_PAGE = UISettings.class.getSimpleName() + "@show_startup_page";

    String DESKTOP_TYPE = UISettings.class.getSimpleName() + "@desktop-type";

    String CREATE_BACKUP = UISettings.class.getSimpleName() + "@create_backup";
}
