// Stand-in for the platform's Groovy editor support: binds the configured code completion action to Ctrl+Space in script editors.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.SoapUI;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

public class GroovyEditor {
    private static Class<? extends Action> codeCompletionActionClass;

    public static void setCodeCompletionActionClass(Class<? extends Action> actionClass) {
        codeCompletionActionClass = actionClass;
    }

    public static void installCodeCompletion(JTextComponent editor, GroovyEditorModel model) {
        if (codeCompletionActionClass == null) {
            return;
        }
        try {
            Action action = codeCompletionActionClass.getConstructor(JTextComponent.class, GroovyEditorModel.class)
                    .newInstance(editor, model);
            editor.getInputMap().put(KeyStroke.getKeyStroke("ctrl SPACE"), "code-completion");
            editor.getActionMap().put("code-completion", action);
        } catch (Exception e) {
            SoapUI.logError(e);
        }
    }
}
