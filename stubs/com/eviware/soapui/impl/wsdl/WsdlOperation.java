// Stand-in for the platform's WSDL operation: its requests, and its default messages are sampled from the schemas of the interface's WSDL.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.OperationConfig;
import com.eviware.soapui.config.RequestConfig;
import com.eviware.soapui.model.iface.Operation;

import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.xsd2inst.SampleXmlUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WsdlOperation extends AbstractWsdlModelItem<OperationConfig> implements Operation {
    private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
    private final WsdlInterface iface;
    private final List<WsdlRequest> requests = new ArrayList<WsdlRequest>();

    public WsdlOperation(WsdlInterface iface, OperationConfig config) {
        super(config, iface, "/operation.png");
        this.iface = iface;
        for (RequestConfig call : config.getCallList()) {
            requests.add(new WsdlRequest(this, call));
        }
    }

    public List<WsdlRequest> getRequestList() {
        return requests;
    }

    public WsdlRequest addNewRequest(String name) {
        RequestConfig config = getConfig().addNewCall();
        config.setName(name);
        WsdlRequest request = new WsdlRequest(this, config);
        requests.add(request);
        return request;
    }

    public WsdlInterface getInterface() {
        return iface;
    }

    public String getAction() {
        return getConfig().getAction();
    }

    /**
     * This stub ignores buildOptional, so the sample is the same either way, unlike the platform's
     * message builder, which uses the flag to choose whether optional elements are built.
     */
    public String createResponse(boolean buildOptional) {
        return envelope("output", getName() + "Response");
    }

    public String createRequest(boolean buildOptional) {
        return envelope("input", getName());
    }

    private String envelope(String direction, String fallback) {
        String body = "      <" + fallback + "/>";
        try {
            if (iface.getDefinition() != null) {
                body = sample(direction);
            }
        } catch (Exception e) {
            SoapUI.logError(e, "Could not read the message schema of " + getName());
        }
        // This stub always uses the SOAP 1.1 envelope namespace, while the platform builds the
        // envelope for the SOAP version of the operation's interface.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">\n   <soapenv:Header/>\n"
                + "   <soapenv:Body>\n" + body + "\n   </soapenv:Body>\n</soapenv:Envelope>";
    }

    // A sample of the element of the portType operation's input or output part, from the schemas in the WSDL's types.
    private String sample(String direction) throws Exception {
        String definition = iface.getDefinition();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document wsdl = factory.newDocumentBuilder().parse(definition);
        String message = null;
        NodeList operations = wsdl.getElementsByTagNameNS(WSDL_NS, "operation");
        for (int i = 0; i < operations.getLength(); i++) {
            Element operation = (Element) operations.item(i);
            NodeList io = operation.getElementsByTagNameNS(WSDL_NS, direction);
            if (getName().equals(operation.getAttribute("name")) && io.getLength() > 0
                    && "portType".equals(operation.getParentNode().getLocalName())) {
                message = ((Element) io.item(0)).getAttribute("message");
            }
        }
        NodeList messages = wsdl.getElementsByTagNameNS(WSDL_NS, "message");
        for (int i = 0; i < messages.getLength(); i++) {
            Element part = (Element) ((Element) messages.item(i)).getElementsByTagNameNS(WSDL_NS, "part").item(0);
            if (message != null && message.endsWith(":" + ((Element) messages.item(i)).getAttribute("name"))) {
                String element = part.getAttribute("element");
                NodeList schemas = wsdl.getElementsByTagNameNS(XMLConstants.W3C_XML_SCHEMA_NS_URI, "schema");
                XmlObject[] docs = new XmlObject[schemas.getLength()];
                for (int j = 0; j < docs.length; j++) {
                    Element schema = (Element) schemas.item(j);
                    // Prefixes declared on the definitions element hold in the schema on its own too.
                    for (Node parent = schema.getParentNode(); parent instanceof Element; parent = parent.getParentNode()) {
                        NamedNodeMap attributes = parent.getAttributes();
                        for (int k = 0; k < attributes.getLength(); k++) {
                            Node attribute = attributes.item(k);
                            if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attribute.getNamespaceURI())
                                    && !schema.hasAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, attribute.getLocalName())) {
                                schema.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, attribute.getNodeName(), attribute.getNodeValue());
                            }
                        }
                    }
                    docs[j] = XmlObject.Factory.parse(schema, new XmlOptions().setDocumentSourceName(definition));
                }
                SchemaTypeSystem types = XmlBeans.compileXsd(docs, XmlBeans.getBuiltinTypeSystem(), new XmlOptions().setCompileDownloadUrls());
                QName name = new QName(part.lookupNamespaceURI(element.substring(0, element.indexOf(':'))), element.substring(element.indexOf(':') + 1));
                return SampleXmlUtil.createSampleForType(types.findDocumentType(name));
            }
        }
        throw new IllegalArgumentException("No " + direction + " message element for " + getName() + " in " + definition);
    }
}
