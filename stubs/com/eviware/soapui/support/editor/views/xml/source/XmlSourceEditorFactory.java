// Stand-in for the platform's "Source" view factory: a source view for every XML editor.
package com.eviware.soapui.support.editor.views.xml.source;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class XmlSourceEditorFactory implements RequestEditorViewFactory, ResponseEditorViewFactory {
    public static final String VIEW_ID = "Source";

    public String getViewId() {
        return VIEW_ID;
    }

    @SuppressWarnings("unchecked")
    public EditorView<?> createRequestEditorView(Editor<?> editor, ModelItem modelItem) {
        return editor instanceof XmlEditor ? new XmlSourceEditorView<XmlDocument>((XmlEditor<XmlDocument>) editor) : null;
    }

    public EditorView<?> createResponseEditorView(Editor<?> editor, ModelItem modelItem) {
        return createRequestEditorView(editor, modelItem);
    }
}
