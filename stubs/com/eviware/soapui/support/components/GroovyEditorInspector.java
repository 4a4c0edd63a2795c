// Stand-in for the platform's inspector around a Groovy editor component.
package com.eviware.soapui.support.components;

public class GroovyEditorInspector extends BasicInspector {
    private final GroovyEditorComponent editor;

    public GroovyEditorInspector(GroovyEditorComponent editor, String title, String description) {
        super(title, description);
        this.editor = editor;
    }

    public GroovyEditorComponent getComponent() {
        return editor;
    }

    public void release() {
        editor.release();
    }
}
