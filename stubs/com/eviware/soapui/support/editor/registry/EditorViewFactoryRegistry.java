// Stand-in for the platform's registry of editor view factories, in tab order; starts with the "Source" and "HTTP Content" views.
package com.eviware.soapui.support.editor.registry;

import com.eviware.soapui.impl.support.http.HttpRequestContentViewFactory;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorFactory;

import java.util.ArrayList;
import java.util.List;

public class EditorViewFactoryRegistry {
    private static final EditorViewFactoryRegistry instance = new EditorViewFactoryRegistry();
    private final List<EditorViewFactory> factories = new ArrayList<EditorViewFactory>();

    public EditorViewFactoryRegistry() {
        addFactory(new XmlSourceEditorFactory());
        addFactory(new HttpRequestContentViewFactory());
    }

    public static EditorViewFactoryRegistry getInstance() {
        return instance;
    }

    public void addFactory(EditorViewFactory factory) {
        factories.add(factory);
    }

    public void setFactory(String viewId, EditorViewFactory factory) {
        for (int i = 0; i < factories.size(); i++) {
            if (factories.get(i).getViewId().equals(viewId)) {
                factories.set(i, factory);
                return;
            }
        }
        addFactory(factory);
    }

    public List<EditorViewFactory> getFactories() {
        return new ArrayList<EditorViewFactory>(factories);
    }
}
