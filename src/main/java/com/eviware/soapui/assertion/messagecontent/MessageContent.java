package com.eviware.soapui.assertion.messagecontent;

import com.eviware.soapui.config.MessageContentAssertionConfig;
import com.eviware.soapui.config.MessageContentElementConfig;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.Assertable;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The selected nodes of a message content assertion and their comparison with the current
 * message. Each element config holds a node path such as "/Envelope[1]/Body[1]/id[1]" or
 * ".../item[2]/@code" (local names, 1-based index among same-named siblings) and the expected
 * value, which may hold property expansions. A node matches when its trimmed text equals the
 * expanded expected value; all selected nodes must match.
 */
public class MessageContent {
    private final MessageContentAssertionConfig config;
    private final Map<String, Boolean> results = new HashMap<String, Boolean>();
    private final List<String> compareResult = new ArrayList<String>();
    private String current;

    public MessageContent(MessageContentAssertionConfig config, Assertable assertable) {
        this.config = config;
    }

    public void setCurrent(String xml) {
        current = xml;
    }

    /**
     * Compares every selected node of the current message with its expected value, expanded in the
     * given context (taken as is when the context is null).
     */
    public boolean compare(PropertyExpansionContext context) {
        results.clear();
        compareResult.clear();
        Document document = parse(current);
        for (MessageContentElementConfig element : config.getElementsList()) {
            String expected = element.getExpectedValue() == null ? "" : element.getExpectedValue();
            if (context != null) {
                expected = PropertyExpander.expandProperties(context, expected);
            }
            String actual = valueOf(find(document, element.getPath()));
            boolean valid = expected.equals(actual);
            results.put(element.getPath(), valid);
            if (!valid) {
                compareResult.add(element.getPath() + " expected [" + expected + "] but was [" + actual + "]");
            }
        }
        return compareResult.isEmpty();
    }

    public List<String> getCompareResult() {
        return compareResult;
    }

    public void recompare() {
        compare(null);
    }

    /**
     * The result of the last comparison for a path: null when it was not compared.
     */
    public Boolean getResult(String path) {
        return results.get(path);
    }

    public MessageContentElementConfig getElement(String path) {
        int ix = indexOf(path);
        return ix < 0 ? null : config.getElementsArray(ix);
    }

    private int indexOf(String path) {
        for (int i = 0; i < config.sizeOfElementsArray(); i++) {
            if (path.equals(config.getElementsArray(i).getPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selects the node at the path with the expected value, or deselects it when the value is null.
     */
    public void setElement(String path, String expectedValue) {
        MessageContentElementConfig element = getElement(path);
        if (expectedValue == null) {
            if (element != null) {
                config.removeElements(indexOf(path));
            }
            return;
        }
        if (element == null) {
            element = config.addNewElements();
            element.setPath(path);
        }
        element.setExpectedValue(expectedValue);
    }

    /**
     * Drops the selected nodes that the given message does not contain.
     */
    public void removeMissing(MessageContentAssertionConfig cfg, String xml) {
        Document document = parse(xml);
        for (int i = cfg.sizeOfElementsArray() - 1; i >= 0; i--) {
            if (find(document, cfg.getElementsArray(i).getPath()) == null) {
                cfg.removeElements(i);
            }
        }
    }

    public void removeAllElements() {
        while (config.sizeOfElementsArray() > 0) {
            config.removeElements(0);
        }
    }

    public static Document parse(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            return null;
        }
    }

    public static String pathOf(Node node) {
        if (node instanceof Attr) {
            return pathOf(((Attr) node).getOwnerElement()) + "/@" + localName(node);
        }
        if (!(node instanceof Element)) {
            return "";
        }
        int index = 1;
        for (Node sibling = node.getPreviousSibling(); sibling != null; sibling = sibling.getPreviousSibling()) {
            if (sibling instanceof Element && localName(sibling).equals(localName(node))) {
                index++;
            }
        }
        return pathOf(node.getParentNode()) + "/" + localName(node) + "[" + index + "]";
    }

    public static Node find(Document document, String path) {
        Node node = document;
        if (node == null || path == null) {
            return null;
        }
        for (String step : path.substring(1).split("/")) {
            if (step.startsWith("@")) {
                Element element = (Element) node;
                for (int i = 0; i < element.getAttributes().getLength(); i++) {
                    if (localName(element.getAttributes().item(i)).equals(step.substring(1))) {
                        return element.getAttributes().item(i);
                    }
                }
                return null;
            }
            int ix = step.indexOf('[');
            String name = step.substring(0, ix);
            int index = Integer.parseInt(step.substring(ix + 1, step.length() - 1));
            Node found = null;
            for (Node child = node.getFirstChild(); child != null && found == null; child = child.getNextSibling()) {
                if (child instanceof Element && localName(child).equals(name) && --index == 0) {
                    found = child;
                }
            }
            if (found == null) {
                return null;
            }
            node = found;
        }
        return node;
    }

    public static String valueOf(Node node) {
        return node == null ? null : node.getTextContent().trim();
    }

    private static String localName(Node node) {
        return node.getLocalName() == null ? node.getNodeName() : node.getLocalName();
    }
}
