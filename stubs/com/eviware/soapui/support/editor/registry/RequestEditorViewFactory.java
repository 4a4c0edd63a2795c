// Stand-in for the platform's factory of request editor views.
package com.eviware.soapui.support.editor.registry;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;

public interface RequestEditorViewFactory extends EditorViewFactory {
    EditorView<?> createRequestEditorView(Editor<?> editor, ModelItem modelItem);
}
