// Stand-in for the platform's factory of request editor inspectors.
package com.eviware.soapui.support.editor.registry;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;

public interface RequestInspectorFactory extends InspectorFactory {
    EditorInspector<?> createRequestInspector(Editor<?> editor, ModelItem modelItem);
}
