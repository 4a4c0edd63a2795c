/*
 * Small panel with two check boxes bound to one breakpoint. Each box starts from the breakpoint's
 * current state, and its item listener writes any change back at once; the condition box also
 * enables or disables the Groovy editor of the given condition script panel. release removes both
 * listeners, which is why they are kept in fields.
 */
package com.eviware.soapui.debug;

import com.eviware.soapui.support.components.GroovyEditorComponent;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Options of a breakpoint: enabled or disabled, and whether its condition is used. Changes go
 * straight to the breakpoint; the condition editor is enabled only while the condition is used.
 */
public class BreakPointOptionsPanel extends JPanel {
    private final JCheckBox enabledCheckBox;
    private final JCheckBox conditionCheckBox;
    private final ItemListener enabledListener;
    private final ItemListener conditionListener;

    public BreakPointOptionsPanel(final BreakPoint breakPoint, BreakPointConditionScriptPanel conditionScriptPanel) {
        super(new FlowLayout(FlowLayout.LEFT));
        // The editor may be null, and each use below checks for that.
        final GroovyEditorComponent editor = conditionScriptPanel.getGroovyEditor();

        enabledCheckBox = new JCheckBox("Enabled", breakPoint.getState() == BreakPoint.State.ENABLED);
        enabledListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (enabledCheckBox.isSelected()) {
                    breakPoint.setEnable();
                } else {
                    breakPoint.setDisable();
                }
            }
        };
        enabledCheckBox.addItemListener(enabledListener);

        conditionCheckBox = new JCheckBox("Break only when the condition returns true", breakPoint.isConditionEnabled());
        conditionListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                breakPoint.setConditionEnabled(conditionCheckBox.isSelected());
                if (editor != null) {
                    editor.setEnabled(conditionCheckBox.isSelected());
                }
            }
        };
        conditionCheckBox.addItemListener(conditionListener);
        // Sets the editor's starting state here, because the listener only fires on later changes.
        if (editor != null) {
            editor.setEnabled(conditionCheckBox.isSelected());
        }

        add(enabledCheckBox);
        add(conditionCheckBox);
    }

    /**
     * After this call, clicking the boxes no longer changes the breakpoint.
     */
    public void release() {
        enabledCheckBox.removeItemListener(enabledListener);
        conditionCheckBox.removeItemListener(conditionListener);
    }
}
