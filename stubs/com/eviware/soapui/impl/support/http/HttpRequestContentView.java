// Stand-in for the platform's "HTTP Content" request view: the request's parameters above its editable body.
package com.eviware.soapui.impl.support.http;

import com.eviware.soapui.impl.rest.panels.resource.RestParamsTable;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;

public class HttpRequestContentView extends AbstractXmlEditorView<XmlDocument> {
    private final RestParamsTable paramsTable;
    private final JTextArea contentArea = new JTextArea();
    private final JSplitPane split;
    private boolean updating;

    public HttpRequestContentView(HttpRequestMessageEditor editor, HttpRequestInterface<?> request) {
        super("Request", editor, HttpRequestContentViewFactory.VIEW_ID);
        paramsTable = new RestParamsTable(request.getParams());
        split = UISupport.createVerticalSplit(paramsTable, new JScrollPane(contentArea));
        documentUpdated();
        contentArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                if (!updating) {
                    setContent(contentArea.getText());
                }
            }
        });
    }

    public RestParamsTable getParamsTable() {
        return paramsTable;
    }

    public JTextArea getContentArea() {
        return contentArea;
    }

    public JComponent getComponent() {
        return split;
    }

    protected void documentUpdated() {
        updating = true;
        String content = getContent();
        contentArea.setText(content == null ? "" : content);
        updating = false;
    }
}
