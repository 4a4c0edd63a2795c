package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.x.form.XFormDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

/**
 * Base of the outline actions that create a property transfer for the selected outline node. The
 * subclasses build the dialog and turn its values into the transfer.
 */
public abstract class AbstractPropertyTransferAction extends AbstractAction {
    protected XFormDialog dialog;
    protected PathLanguage sourcePathLanguage;
    protected PathLanguage targetPathLanguage;
    protected XmlOutlineEditorView outlineEditor;

    public AbstractPropertyTransferAction(XmlOutlineEditorView outlineEditor) {
        this.outlineEditor = outlineEditor;
    }

    /**
     * The node selected in the outline editor, or null when nothing is selected.
     */
    protected OutlineTreeNode getSelectedNode() {
        TreePath path = outlineEditor.getOutlineTable().getTreeSelectionModel().getSelectionPath();
        return path == null || !(path.getLastPathComponent() instanceof OutlineTreeNode) ? null
                : (OutlineTreeNode) path.getLastPathComponent();
    }

    public void actionPerformed(ActionEvent e) {
        OutlineTreeNode node = getSelectedNode();
        if (node != null) {
            createTransfer(node, null, null);
        }
    }

    protected abstract boolean createTransfer(OutlineTreeNode node, String stepName, String propertyName);

    protected abstract boolean createTransfer(StringToStringMap values);
}
