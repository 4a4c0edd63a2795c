// Stand-in for the platform's XML helpers: parsing, XPath with "declare namespace" prefixes, value merging.
package com.eviware.soapui.support.xml;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlUtils {
    private static final Pattern DECLARATION = Pattern
            .compile("\\s*declare\\s+namespace\\s+([\\w.-]+)\\s*=\\s*['\"]([^'\"]*)['\"]\\s*;");

    public static boolean seemsToBeXml(String content) {
        if (content == null || !content.trim().startsWith("<")) {
            return false;
        }
        try {
            parse(content);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Node findFirstNodeByPath(XmlObject xmlObject, String path) {
        XmlObject[] result = xmlObject.selectPath(path);
        return result.length == 0 ? null : result[0].getDomNode();
    }

    public static XmlObject createXmlObject(String content) throws XmlException {
        return XmlObject.Factory.parse(content);
    }

    public static String removeXPathNamespaceDeclarations(String xpath) {
        Matcher matcher = DECLARATION.matcher(xpath);
        int end = 0;
        while (matcher.find(end) && matcher.start() == end) {
            end = matcher.end();
        }
        return xpath.substring(end).trim();
    }

    public static String getXPathValue(String content, String xpath) throws Exception {
        Object result = evaluate(parse(content), xpath, XPathConstants.NODE);
        if (result instanceof Node) {
            return ((Node) result).getTextContent();
        }
        return (String) result;
    }

    public static Object evaluate(Node node, String xpath, javax.xml.namespace.QName type) throws Exception {
        final Map<String, String> namespaces = new HashMap<String, String>();
        Matcher matcher = DECLARATION.matcher(xpath);
        int end = 0;
        while (matcher.find(end) && matcher.start() == end) {
            namespaces.put(matcher.group(1), matcher.group(2));
            end = matcher.end();
        }
        XPath path = XPathFactory.newInstance().newXPath();
        path.setNamespaceContext(new NamespaceContext() {
            public String getNamespaceURI(String prefix) {
                return namespaces.containsKey(prefix) ? namespaces.get(prefix) : "";
            }

            public String getPrefix(String uri) {
                return null;
            }

            public Iterator<String> getPrefixes(String uri) {
                return null;
            }
        });
        String expression = xpath.substring(end).trim();
        try {
            return path.evaluate(expression, node, type);
        } catch (Exception e) {
            // expressions such as count(..) or boolean tests yield no node
            return path.evaluate(expression, node, XPathConstants.STRING);
        }
    }

    public static String setXPathValue(String content, String xpath, String value) throws Exception {
        Document document = parse(content);
        NodeList nodes = (NodeList) evaluate(document, xpath, XPathConstants.NODESET);
        if (nodes.getLength() == 0) {
            throw new Exception("Missing match for target path [" + xpath + "]");
        }
        for (int i = 0; i < nodes.getLength(); i++) {
            nodes.item(i).setTextContent(value);
        }
        return serialize(document);
    }

    public static String transferValues(String source, String target) {
        try {
            Document sourceDocument = parse(source);
            Document targetDocument = parse(target);
            transferValues(sourceDocument.getDocumentElement(), targetDocument.getDocumentElement());
            return serialize(targetDocument);
        } catch (Exception e) {
            return target;
        }
    }

    private static void transferValues(Element source, Element target) {
        if (!source.getLocalName().equals(target.getLocalName())) {
            return;
        }
        NodeList sourceChildren = source.getChildNodes();
        boolean hasElements = false;
        Map<String, Integer> seen = new HashMap<String, Integer>();
        NodeList targetChildren = target.getChildNodes();
        for (int i = 0; i < targetChildren.getLength(); i++) {
            if (!(targetChildren.item(i) instanceof Element)) {
                continue;
            }
            hasElements = true;
            Element child = (Element) targetChildren.item(i);
            Integer index = seen.get(child.getLocalName());
            seen.put(child.getLocalName(), index = index == null ? 0 : index + 1);
            int count = 0;
            for (int c = 0; c < sourceChildren.getLength(); c++) {
                Node candidate = sourceChildren.item(c);
                if (candidate instanceof Element && candidate.getLocalName().equals(child.getLocalName()) && count++ == index) {
                    transferValues((Element) candidate, child);
                    break;
                }
            }
        }
        if (!hasElements) {
            target.setTextContent(source.getTextContent());
        }
    }

    public static Document parse(String content) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(content)));
    }

    private static String serialize(Document document) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(document), new StreamResult(writer));
        return writer.toString();
    }
}
