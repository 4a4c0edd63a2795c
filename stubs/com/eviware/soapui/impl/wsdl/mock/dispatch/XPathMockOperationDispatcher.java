// Stand-in for the platform's XPath dispatcher: the operation's XPath, run on the request, names the response.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.support.DocumentListenerAdapter;

import java.awt.BorderLayout;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;
import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

public class XPathMockOperationDispatcher implements MockOperationDispatcher {
    private static final Pattern DECLARATION = Pattern.compile("\\s*declare\\s+namespace\\s+(\\w+)\\s*=\\s*(['\"])(.*?)\\2\\s*;");
    private final WsdlMockOperation mockOperation;
    private JPanel editor;

    public XPathMockOperationDispatcher(WsdlMockOperation mockOperation) {
        this.mockOperation = mockOperation;
    }

    public WsdlMockOperation getMockOperation() {
        return mockOperation;
    }

    /**
     * The stored dispatch path is returned as is and the context is ignored in this stub, unlike
     * the platform, which expands property references in the XPath before running it.
     */
    protected String getPath(WsdlMockRunContext context) {
        return mockOperation.getConfig().getDispatchPath();
    }

    public WsdlMockResponse selectMockResponse(String requestContent, WsdlMockRunContext context) {
        String path = getPath(context);
        if (path == null || path.trim().length() == 0) {
            return null;
        }
        String value = evaluate(requestContent, path);
        return value == null ? null : mockOperation.getMockResponseByName(value.trim());
    }

    // Runs an XPath with optional leading "declare namespace p='uri';" lines on the content.
    public static String evaluate(String content, String path) {
        try {
            final Map<String, String> namespaces = new HashMap<String, String>();
            Matcher matcher = DECLARATION.matcher(path);
            while (matcher.lookingAt()) {
                namespaces.put(matcher.group(1), matcher.group(3));
                path = path.substring(matcher.end());
                matcher = DECLARATION.matcher(path);
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            org.w3c.dom.Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(content)));
            XPath xpath = XPathFactory.newInstance().newXPath();
            xpath.setNamespaceContext(new NamespaceContext() {
                public String getNamespaceURI(String prefix) {
                    return namespaces.containsKey(prefix) ? namespaces.get(prefix) : XMLConstants.NULL_NS_URI;
                }

                public String getPrefix(String uri) {
                    return null;
                }

                public Iterator<String> getPrefixes(String uri) {
                    return null;
                }
            });
            return xpath.evaluate(path.trim(), document);
        } catch (Exception e) {
            SoapUI.logError(e, "XPath dispatch failed");
            return null;
        }
    }

    public JComponent getEditorComponent() {
        if (editor == null) {
            final JTextArea pathArea = new JTextArea(mockOperation.getConfig().getDispatchPath(), 4, 40);
            pathArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                public void update(Document document) {
                    mockOperation.getConfig().setDispatchPath(pathArea.getText());
                }
            });
            editor = new JPanel(new BorderLayout());
            editor.add(new JLabel("XPath whose value names the response to return"), BorderLayout.NORTH);
            editor.add(new JScrollPane(pathArea), BorderLayout.CENTER);
        }
        return editor;
    }

    public void release() {
    }

    public static class Factory implements MockOperationDispatchFactory {
        public MockOperationDispatcher build(WsdlMockOperation mockOperation) {
            return new XPathMockOperationDispatcher(mockOperation);
        }
    }
}
