// Stand-in for the platform's editor model of one of two scripts kept as script elements in a config.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.config.ScriptConfig;
import com.eviware.soapui.model.ModelItem;

public abstract class ScriptConfigEditorModel extends AbstractGroovyEditorModel {
    protected final boolean first;

    public ScriptConfigEditorModel(String[] keywords, ModelItem modelItem, String name, boolean first) {
        super(keywords, modelItem, name);
        this.first = first;
    }

    protected abstract ScriptConfig getScriptConfig(boolean create);

    public String getScript() {
        ScriptConfig script = getScriptConfig(false);
        return script == null ? "" : script.getStringValue();
    }

    public void setScript(String text) {
        getScriptConfig(true).setStringValue(text);
    }
}
