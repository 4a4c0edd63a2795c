// Stand-in for the platform's Groovy editor model: the script, its variables and its run action.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;

import java.beans.PropertyChangeListener;

import javax.swing.Action;

public interface GroovyEditorModel {
    String[] getKeywords();

    String getKeywordType(String keyword);

    Action getRunAction();

    String getScript();

    void setScript(String script);

    String getScriptName();

    Settings getSettings();

    ModelItem getModelItem();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
