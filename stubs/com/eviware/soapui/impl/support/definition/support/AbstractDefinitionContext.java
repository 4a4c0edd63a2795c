// Stand-in for the platform's definition context: the URL an interface's definition is read from.
package com.eviware.soapui.impl.support.definition.support;

public abstract class AbstractDefinitionContext {
    private final String url;

    protected AbstractDefinitionContext(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
