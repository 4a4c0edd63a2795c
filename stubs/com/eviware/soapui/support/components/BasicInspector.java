// Stand-in for the platform's inspector base holding the title and description.
package com.eviware.soapui.support.components;

public abstract class BasicInspector implements Inspector {
    private final String title;
    private final String description;

    protected BasicInspector(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void release() {
    }
}
