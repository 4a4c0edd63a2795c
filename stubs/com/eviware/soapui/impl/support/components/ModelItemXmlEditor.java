// Stand-in for the platform's XML editor of a model item's request or response: the registered request or response views and inspectors.
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.EditorViewFactory;
import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;
import com.eviware.soapui.support.editor.registry.InspectorFactory;
import com.eviware.soapui.support.editor.registry.InspectorRegistry;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class ModelItemXmlEditor<T extends ModelItem, T2 extends XmlDocument> extends XmlEditor<T2> {
    private final T modelItem;

    @SuppressWarnings("unchecked")
    public ModelItemXmlEditor(T2 document, T modelItem, boolean request) {
        super(document);
        this.modelItem = modelItem;
        for (EditorViewFactory factory : EditorViewFactoryRegistry.getInstance().getFactories()) {
            EditorView<?> view = null;
            if (request && factory instanceof RequestEditorViewFactory) {
                view = ((RequestEditorViewFactory) factory).createRequestEditorView(this, modelItem);
            } else if (!request && factory instanceof ResponseEditorViewFactory) {
                view = ((ResponseEditorViewFactory) factory).createResponseEditorView(this, modelItem);
            }
            if (view != null) {
                addEditorView((EditorView<T2>) view);
            }
        }
        for (InspectorFactory factory : InspectorRegistry.getInstance().getFactories()) {
            EditorInspector<?> inspector = null;
            if (request && factory instanceof RequestInspectorFactory) {
                inspector = ((RequestInspectorFactory) factory).createRequestInspector(this, modelItem);
            } else if (!request && factory instanceof ResponseInspectorFactory) {
                inspector = ((ResponseInspectorFactory) factory).createResponseInspector(this, modelItem);
            }
            if (inspector != null) {
                addInspector((EditorInspector<T2>) inspector);
            }
        }
    }

    public T getModelItem() {
        return modelItem;
    }
}
