// Stand-in for the platform's XML source view: the document text in a syntax-highlighting editor.
package com.eviware.soapui.support.editor.views.xml.source;

import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;

import javax.swing.JComponent;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

public class XmlSourceEditorView<T extends XmlDocument> extends AbstractXmlEditorView<T> {
    private final RSyntaxTextArea inputArea = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
    private final RTextScrollPane scrollPane = new RTextScrollPane(inputArea);
    private boolean updating;

    public XmlSourceEditorView(XmlEditor<T> editor) {
        super("XML", editor, XmlSourceEditorFactory.VIEW_ID);
        documentUpdated();
        inputArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                if (!updating) {
                    setContent(inputArea.getText());
                }
            }
        });
    }

    public RSyntaxTextArea getInputArea() {
        return inputArea;
    }

    public JComponent getComponent() {
        return scrollPane;
    }

    protected void documentUpdated() {
        updating = true;
        String content = getContent();
        inputArea.setText(content == null ? "" : content);
        inputArea.setCaretPosition(0);
        updating = false;
    }
}
