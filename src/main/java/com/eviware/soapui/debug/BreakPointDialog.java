/*
 * Shows a breakpoint's options and condition editor in one dialog. Those panels change the
 * breakpoint directly, so the constructor first copies its config and state. OK keeps the changes,
 * and Cancel restores the copy through revert. Hiding the dialog releases the options panel and
 * disposes the window.
 */
package com.eviware.soapui.debug;

import com.eviware.soapui.config.BreakPointConfig;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;

import java.awt.Component;

import javax.annotation.CheckForNull;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class BreakPointDialog extends SimpleDialog {
    @CheckForNull
    private BreakPoint breakPoint;
    private BreakPointConditionScriptPanel conditionScriptPanel;
    private BreakPointOptionsPanel optionsPanel;
    private BreakPointConfig originalConfig;
    private BreakPoint.State originalState;

    public BreakPointDialog(BreakPoint breakPoint) {
        super("Breakpoint Properties", "Breakpoint Properties", "http://docs.example/features/debug/introduction");
        this.breakPoint = breakPoint;
        // A deep copy, so later edits to the live config do not reach this snapshot.
        this.originalConfig = (BreakPointConfig) breakPoint.getConfig().copy();
        this.originalState = breakPoint.getState();
    }

    @Override
    protected Component buildContent() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        if (breakPoint != null) {
            conditionScriptPanel = new BreakPointConditionScriptPanel(breakPoint);
            // Built after the script panel because it takes that panel as an argument.
            optionsPanel = new BreakPointOptionsPanel(breakPoint, conditionScriptPanel);
            panel.add(optionsPanel);
            panel.add(conditionScriptPanel);
        }

        return panel;
    }

    @Override
    protected boolean handleOk() {
        // Nothing to save, since the edits have already been written to the breakpoint's config.
        return true;
    }

    @Override
    protected boolean handleCancel() {
        breakPoint.revert(originalConfig, originalState);
        return true;
    }

    @Override
    protected void afterHide() {
        if (optionsPanel != null) {
            optionsPanel.release();
        }
        dispose();
    }

}
