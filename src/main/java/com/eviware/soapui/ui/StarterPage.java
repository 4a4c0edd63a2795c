/*
 * Holds the data for one starter page: title, description, URL, module id, backup URL and the
 * JavaScript objects exposed to it. Title and URL are checked when it is built, and the
 * constructor is package-private.
 */
package com.eviware.soapui.ui;

import com.google.common.collect.ImmutableMap;

import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * Describes a starter page: its title, URL and the JavaScript objects exposed to it.
 */
public class StarterPage {
    private final String title;
    private final String description;
    private final URL url;
    private final Map<String, Object> javaScriptObjects;
    private String moduleId;
    private URL backupUrl;

    /**
     * Null title or URL throws IllegalArgumentException; description, module id and backup URL may
     * be null.
     */
    StarterPage(String title, String description, URL url, String moduleId,
                Map<String, Object> javaScriptObjects, URL backupUrl) {
        this.backupUrl = backupUrl;

        if (title == null) {
            throw new IllegalArgumentException("Starter page title must not be null");
        }

        if (url == null) {
            throw new IllegalArgumentException("Starter page URL must not be null");
        }

        this.title = title;
        this.description = description;
        this.url = url;
        this.moduleId = moduleId;

        // A null map becomes an empty map. Any other map is copied, so later changes to the
        // caller's map are not seen and the returned map cannot be modified.
        this.javaScriptObjects = javaScriptObjects == null ?
                Collections.<String, Object>emptyMap() :
                ImmutableMap.copyOf(javaScriptObjects);
    }

    public String getDescription() {
        return description;
    }

    public Map<String, Object> getJavaScriptObjects() {
        return javaScriptObjects;
    }

    public String getTitle() {
        return title;
    }

    public URL getUrl() {
        return url;
    }

    public String getModuleId() {
        return moduleId;
    }

    /**
     * Returned as text, or null when no backup URL was given.
     */
    public String getBackupUrl() {
        return backupUrl == null ? null : backupUrl.toString();
    }
}
