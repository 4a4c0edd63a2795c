// Stand-in for the platform's base Groovy editor model: fixed variables with declared types, run action built on demand.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

public abstract class AbstractGroovyEditorModel implements GroovyEditorModel {
    private final String[] keywords;
    private final ModelItem modelItem;
    private final String name;
    private final Map<String, String> keywordTypes = new HashMap<String, String>();
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private Action runAction;

    public AbstractGroovyEditorModel(String[] keywords, ModelItem modelItem, String name) {
        this.keywords = keywords;
        this.modelItem = modelItem;
        this.name = name;
    }

    public void setKeywordType(String keyword, String type) {
        keywordTypes.put(keyword, type);
    }

    public String getKeywordType(String keyword) {
        return keywordTypes.get(keyword);
    }

    public String[] getKeywords() {
        return keywords;
    }

    public Action getRunAction() {
        if (runAction == null) {
            runAction = createRunAction();
        }
        return runAction;
    }

    public Action createRunAction() {
        return null;
    }

    public String getScriptName() {
        return name;
    }

    public Settings getSettings() {
        return modelItem.getSettings();
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
}
