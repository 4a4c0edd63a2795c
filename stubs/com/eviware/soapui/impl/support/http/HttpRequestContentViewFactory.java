// Stand-in for the platform's "HTTP Content" view factory: the content view of HTTP request editors.
package com.eviware.soapui.impl.support.http;

import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;

public class HttpRequestContentViewFactory implements RequestEditorViewFactory {
    public static final String VIEW_ID = "HTTP Content";

    public String getViewId() {
        return VIEW_ID;
    }

    public EditorView<?> createRequestEditorView(Editor<?> editor, ModelItem modelItem) {
        return editor instanceof HttpRequestMessageEditor && modelItem instanceof HttpRequestInterface
                ? new HttpRequestContentView((HttpRequestMessageEditor) editor, (HttpRequestInterface<?>) modelItem) : null;
    }
}
