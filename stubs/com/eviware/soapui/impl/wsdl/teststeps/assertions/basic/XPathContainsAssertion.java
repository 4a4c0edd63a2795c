// Stand-in for the platform's XPath Match assertion: evaluates an XPath (with "declare namespace" lines) and compares the result to an expected value.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XPathContainsAssertion extends WsdlMessageAssertion {
    private static final Pattern DECLARATION = Pattern.compile("declare\\s+namespace\\s+([\\w.-]+)\\s*=\\s*['\"]([^'\"]*)['\"]\\s*;");
    private String path;
    private String content;
    private boolean allowWildcards;
    private JTextArea pathArea;
    private JTextArea contentArea;
    private JDialog dialog;
    private boolean saved;

    public XPathContainsAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable, true, true, true, true);
        XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(
                config.getConfiguration() == null ? config.addNewConfiguration() : config.getConfiguration());
        path = reader.readString("path", null);
        content = reader.readString("content", null);
        // Only path, content and allowWildcards are read; soapUI's XPath Match also keeps options
        // for ignoring namespace differences and comments, which this stub has no notion of.
        allowWildcards = reader.readBoolean("allowWildcards", false);
    }

    public String getPath() {
        return path;
    }

    public String getExpectedContent() {
        return content;
    }

    public void setConfig(String path, String content, boolean allowWildcards) {
        this.path = path;
        this.content = content;
        this.allowWildcards = allowWildcards;
        setConfiguration(new XmlObjectConfigurationBuilder().add("path", path).add("content", content)
                .add("allowWildcards", allowWildcards).finish());
    }

    protected XPathContainsAssertion getAssertion() {
        return this;
    }

    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context) throws AssertionException {
        return assertContent(messageExchange.getResponseContentAsXml(), context);
    }

    protected String internalAssertRequest(MessageExchange messageExchange, PropertyExpansionContext context) throws AssertionException {
        return assertContent(messageExchange.getRequestContentAsXml(), context);
    }

    protected String internalAssertProperty(TestPropertyHolder source, String propertyName, MessageExchange messageExchange,
            SubmitContext context) throws AssertionException {
        return assertContent(source.getPropertyValue(propertyName), context);
    }

    private String assertContent(String xml, PropertyExpansionContext context) throws AssertionException {
        if (StringUtils.isNullOrEmpty(path)) {
            throw new AssertionException(new AssertionError("Missing XPath for assertion"));
        }
        if (StringUtils.isNullOrEmpty(xml)) {
            throw new AssertionException(new AssertionError("Missing content for XPath assertion"));
        }
        String expandedPath = PropertyExpander.expandProperties(context, path);
        String actual;
        try {
            actual = evaluate(xml, expandedPath);
        } catch (Exception e) {
            throw new AssertionException(new AssertionError("XPath evaluation failed: " + e.getMessage()));
        }
        if (actual == null) {
            throw new AssertionException(new AssertionError("Missing content for xpath [" + path + "] in message"));
        }
        String expected = content == null ? "" : PropertyExpander.expandProperties(context, content);
        // Results are compared as text after trimming and removing whitespace between tags, so a
        // differing attribute order or namespace prefix counts as a mismatch; soapUI compares
        // element results as XML with XMLUnit instead.
        if (!matches(normalize(actual), normalize(expected))) {
            throw new AssertionException(new AssertionError("XPathContains comparison failed for path [" + path
                    + "], expecting [" + expected + "], actual was [" + actual + "]"));
        }
        return "XPath Match matches content for [" + path + "]";
    }

    private static String normalize(String value) {
        return value.trim().replaceAll(">\\s+<", "><");
    }

    private boolean matches(String actual, String expected) {
        if (!allowWildcards || expected.indexOf('*') < 0) {
            return actual.equals(expected);
        }
        String[] parts = expected.split("\\*", -1);
        StringBuilder regex = new StringBuilder(Pattern.quote(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            regex.append(".*").append(Pattern.quote(parts[i]));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(actual).matches();
    }

    /**
     * Uses the JDK's XPath 1.0 engine and understands only "declare namespace" lines of the
     * prolog; soapUI evaluates these paths through XmlBeans with Saxon, which also accepts XPath
     * 2.0 functions.
     */
    public static String evaluate(String xml, String xpath) throws Exception {
        final Map<String, String> namespaces = new HashMap<String, String>();
        Matcher matcher = DECLARATION.matcher(xpath);
        while (matcher.find()) {
            namespaces.put(matcher.group(1), matcher.group(2));
        }
        String expression = DECLARATION.matcher(xpath).replaceAll("").trim();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Node document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        XPath xp = XPathFactory.newInstance().newXPath();
        xp.setNamespaceContext(new NamespaceContext() {
            public String getNamespaceURI(String prefix) {
                return namespaces.get(prefix);
            }

            public String getPrefix(String uri) {
                return null;
            }

            public Iterator<String> getPrefixes(String uri) {
                return null;
            }
        });
        NodeList nodes;
        try {
            nodes = (NodeList) xp.evaluate(expression, document, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            return xp.evaluate(expression, document);
        }
        if (nodes.getLength() == 0) {
            return null;
        }
        Node node = nodes.item(0);
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    StringWriter writer = new StringWriter();
                    javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
                    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                    transformer.transform(new DOMSource(node), new StreamResult(writer));
                    return writer.toString();
                }
            }
        }
        return node.getTextContent();
    }

    public void selectFromCurrent() {
        String xml = getAssertable().getAssertableContentAsXml();
        if (StringUtils.isNullOrEmpty(xml)) {
            UISupport.showErrorMessage("Missing content to select from");
            return;
        }
        try {
            String value = evaluate(xml, getPathArea().getText());
            getContentArea().setText(value == null ? "" : value);
        } catch (Exception e) {
            UISupport.showErrorMessage("XPath evaluation failed: " + e.getMessage());
        }
    }

    protected JTextComponent getPathArea() {
        return pathArea;
    }

    protected JTextComponent getContentArea() {
        return contentArea;
    }

    public void addPathEditorActions(JXToolBar toolbar) {
        toolbar.addFixed(new JButton(new AbstractAction("Declare") {
            public void actionPerformed(ActionEvent e) {
                String xml = getAssertable().getAssertableContentAsXml();
                if (StringUtils.isNullOrEmpty(xml)) {
                    xml = getAssertable().getDefaultAssertableContent();
                }
                StringBuilder declarations = new StringBuilder();
                Matcher matcher = Pattern.compile("xmlns:([\\w.-]+)\\s*=\\s*[\"']([^\"']*)[\"']").matcher(xml == null ? "" : xml);
                while (matcher.find()) {
                    declarations.append("declare namespace ").append(matcher.group(1)).append("='").append(matcher.group(2)).append("';\n");
                }
                pathArea.setText(declarations + pathArea.getText());
            }
        }));
    }

    public void addMatchEditorActions(JXToolBar toolbar) {
        toolbar.addFixed(new JButton(new AbstractAction("Select from current") {
            public void actionPerformed(ActionEvent e) {
                selectFromCurrent();
            }
        }));
    }

    public boolean configure() {
        pathArea = new JTextArea(path, 6, 60);
        contentArea = new JTextArea(content, 6, 60);
        final JCheckBox wildcards = new JCheckBox("Allow Wildcards", allowWildcards);
        dialog = new JDialog(UISupport.getMainFrame(), getLabel(), true);
        JPanel areas = new JPanel(new GridLayout(2, 1));
        JXToolBar pathToolbar = UISupport.createSmallToolbar();
        addPathEditorActions(pathToolbar);
        areas.add(wrap(pathToolbar, pathArea));
        JXToolBar matchToolbar = UISupport.createSmallToolbar();
        addMatchEditorActions(matchToolbar);
        matchToolbar.addFixed(wildcards);
        areas.add(wrap(matchToolbar, contentArea));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        saved = false;
        buttons.add(new JButton(new AbstractAction("Save") {
            public void actionPerformed(ActionEvent e) {
                saved = true;
                dialog.setVisible(false);
            }
        }));
        buttons.add(new JButton(new AbstractAction("Cancel") {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
            }
        }));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(areas, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(panel);
        dialog.pack();
        UISupport.centerDialog(dialog);
        dialog.setVisible(true);
        if (saved) {
            setConfig(pathArea.getText(), contentArea.getText(), wildcards.isSelected());
        }
        return saved;
    }

    private static JPanel wrap(JXToolBar toolbar, JTextArea area) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(toolbar, BorderLayout.NORTH);
        panel.add(new JScrollPane(area), BorderLayout.CENTER);
        return panel;
    }
}
