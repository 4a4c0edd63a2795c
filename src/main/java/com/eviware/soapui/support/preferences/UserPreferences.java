/*
 * Stores values per module in the user's Java preferences store, under keys built from the module
 * name.
 */
package com.eviware.soapui.support.preferences;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Per-user values kept outside the settings file, in the Java preferences store.
 */
public class UserPreferences {
    /**
     * The preference node is picked by the package of this class.
     */
    private final Preferences preferences = Preferences.userNodeForPackage(UserPreferences.class);

    public void setTrialVersion(String module, String version) throws BackingStoreException {
        // Module "m" is stored under the key "m.trialVersion". flush writes the change at once and
        // throws BackingStoreException if the store fails.
        preferences.put(module + ".trialVersion", version);
        preferences.flush();
    }

    public String getTrialVersion(String module) {
        // Gives null when no version was ever stored for the module.
        return preferences.get(module + ".trialVersion", null);
    }

    public void setInstallationType(String module, int installationType) throws BackingStoreException {
        preferences.putInt(module + ".installationType", installationType);
        preferences.flush();
    }
}
