/*
 * Shows a parsed XML message as a four-column tree table whose rows are the elements and their
 * attributes that are not namespace declarations. Each row reads its include flag, expected value
 * and result from the shared MessageContent, keyed by the node's path. Edits to a leaf row write
 * back to that content and trigger a new comparison. The table stays empty until setContent is
 * called, and each call rebuilds the whole model from the given XML.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.assertion.messagecontent.MessageContent;
import com.eviware.soapui.config.MessageContentElementConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

import java.util.Arrays;

import javax.swing.DefaultCellEditor;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Tree table of the nodes of a message. A leaf element or attribute can be included in the
 * assertion with a checkbox; its expected value starts as the node's value and can be edited, with
 * property expansions. The last column shows the result of the last comparison.
 */
public class MessageContentTree extends JXTreeTable {
    private final MessageContent content;
    private String xml;
    private SchemaTypeSystem typeSystem;

    public MessageContentTree(MessageContent content, ModelItem modelItem) {
        this.content = content;
        // String cells are edited in an undoable text field that has the property expansion popup
        // for the given model item.
        JUndoableTextField textField = new JUndoableTextField(true);
        PropertyExpansionPopupListener.enable(textField, modelItem);
        setDefaultEditor(String.class, new DefaultCellEditor(textField));
        // The root is an empty holder node, and the document element, when there is one, is its
        // only child.
        setRootVisible(false);
    }

    public void setContent(String xml) {
        this.xml = xml;
        DefaultMutableTreeTableNode root = new DefaultMutableTreeTableNode();
        // When parsing gives null, the model is still set but with an empty root, so the table
        // shows no rows.
        Document document = MessageContent.parse(xml);
        if (document != null) {
            addNodes(root, document.getDocumentElement());
        }
        setTreeTableModel(new DefaultTreeTableModel(root, Arrays.asList("Node", "Include", "Expected Value", "Result")) {
            public Class<?> getColumnClass(int column) {
                // Column 1 is the include checkbox, so it reports Boolean; the other columns show
                // text.
                return column == 1 ? Boolean.class : String.class;
            }
        });
    }

    private void addNodes(DefaultMutableTreeTableNode parent, Element element) {
        NodeTreeNode node = new NodeTreeNode(element);
        parent.add(node);
        for (int i = 0; i < element.getAttributes().getLength(); i++) {
            // Attributes whose names start with xmlns are namespace declarations and are left out;
            // the remaining attributes become children ahead of the child elements.
            if (!element.getAttributes().item(i).getNodeName().startsWith("xmlns")) {
                node.add(new NodeTreeNode(element.getAttributes().item(i)));
            }
        }
        // Only element children recurse, so text, comments and other node kinds never become rows.
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                addNodes(node, (Element) child);
            }
        }
    }

    public void setTypeSystem(SchemaTypeSystem typeSystem) {
        this.typeSystem = typeSystem;
    }

    public String getXml() {
        return xml;
    }

    private class NodeTreeNode extends DefaultMutableTreeTableNode {
        private final Node node;
        private final String path;

        NodeTreeNode(Node node) {
            super(node);
            this.node = node;
            // The path is computed once and is the key into the MessageContent for the include
            // flag, the expected value and the result.
            path = MessageContent.pathOf(node);
        }

        /**
         * An attribute has no element children, so it always counts as a leaf; an element is a
         * leaf when it holds only text or nothing.
         */
        private boolean isLeafNode() {
            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element) {
                    return false;
                }
            }
            return true;
        }

        public int getColumnCount() {
            return 4;
        }

        public Object getValueAt(int column) {
            // The element is looked up on every cell read, so the row reflects changes made to the
            // content elsewhere.
            MessageContentElementConfig element = content.getElement(path);
            switch (column) {
                case 0:
                    return node instanceof Element ? node.getNodeName() : "@" + node.getNodeName();
                case 1:
                    return element != null;
                case 2:
                    // An included node shows its stored expected value. Otherwise a leaf shows its
                    // current value and a parent shows nothing.
                    return element != null ? element.getExpectedValue() : isLeafNode() ? MessageContent.valueOf(node) : "";
                default:
                    Boolean result = content.getResult(path);
                    // Having no result yet shows a blank cell; true shows OK and false shows
                    // FAILED.
                    return result == null ? "" : result ? "OK" : "FAILED";
            }
        }

        public boolean isEditable(int column) {
            // Only leaf rows can be included or given an expected value, which keeps setValueAt
            // limited to leaf nodes.
            return (column == 1 || column == 2) && isLeafNode();
        }

        public void setValueAt(Object value, int column) {
            if (column == 1) {
                // Ticking the box stores the node's current value as the expected value; unticking
                // passes null.
                content.setElement(path, Boolean.TRUE.equals(value) ? MessageContent.valueOf(node) : null);
            } else {
                // Since only columns 1 and 2 are editable, this branch is column 2, whose edited
                // text is stored as the expected value.
                content.setElement(path, String.valueOf(value));
            }
            // Every edit triggers a full comparison again, so the Result column stays current.
            content.recompare();
        }
    }
}
