// Stand-in for the platform's new-project-from-WSDL action: reads the WSDL's SOAP bindings, operations (with a request each) and endpoints into a new project.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.support.wsdl.UrlWsdlLoader;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewWsdlProjectAction extends AbstractSoapUIAction<WorkspaceImpl> {
    private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

    public NewWsdlProjectAction() {
        super("New SOAP Project", "Creates a new project from a WSDL definition");
    }

    public void perform(WorkspaceImpl workspace, Object param) {
        // A single prompt for the location replaces SoapUI's new-project dialog, and the project
        // is named from the file name in the URL rather than entered by the user.
        String url = param != null ? param.toString() : UISupport.prompt("Enter URL or file path of the WSDL", "New SOAP Project", "");
        if (url == null || url.trim().length() == 0) {
            return;
        }
        url = toUrl(url.trim());
        Element definitions = read(url, "definitions", "WSDL");
        if (definitions == null) {
            return;
        }
        WsdlProject project = (WsdlProject) workspace.createProject(nameFromUrl(url));
        NodeList bindings = definitions.getElementsByTagNameNS(WSDL_NS, "binding");
        for (int i = 0; i < bindings.getLength(); i++) {
            Element binding = (Element) bindings.item(i);
            // Every WSDL binding becomes an interface here, whatever protocol it uses, while
            // SoapUI's importer takes only SOAP 1.1 and 1.2 bindings.
            WsdlInterface iface = (WsdlInterface) project.addNewInterface(binding.getAttribute("name"), WsdlInterface.WSDL_TYPE);
            iface.getConfig().setDefinition(url);
            addEndpoints(definitions, binding.getAttribute("name"), iface);
            for (Node op = binding.getFirstChild(); op != null; op = op.getNextSibling()) {
                if ("operation".equals(op.getLocalName()) && WSDL_NS.equals(op.getNamespaceURI())) {
                    WsdlOperation operation = iface.addNewOperation(((Element) op).getAttribute("name"), soapAction((Element) op));
                    WsdlRequest request = operation.addNewRequest("Request 1");
                    request.setRequestContent(operation.createRequest(true));
                    request.setEndpoint(iface.getEndpoints().length == 0 ? null : iface.getEndpoints()[0]);
                }
            }
        }
        show(project);
    }

    // The navigator built the project's node when it was added, so it is rebuilt with what was read into it.
    static void show(WsdlProject project) {
        if (SoapUI.getNavigator() != null) {
            SoapUI.getNavigator().rebuild(project);
        }
        UISupport.select(project);
    }

    // The document's root element when it has the given name; otherwise the user is told the definition could not be read.
    static Element read(String url, String root, String kind) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element element = factory.newDocumentBuilder().parse(new UrlWsdlLoader(url).load()).getDocumentElement();
            if (root.equals(element.getLocalName())) {
                return element;
            }
            throw new IOException("its root element is <" + element.getTagName() + ">");
        } catch (Exception e) {
            UISupport.showErrorMessage("Could not read the " + kind + " definition [" + url + "]: " + e.getMessage());
            return null;
        }
    }

    private static String soapAction(Element operation) {
        for (Node child = operation.getFirstChild(); child != null; child = child.getNextSibling()) {
            if ("operation".equals(child.getLocalName()) && !WSDL_NS.equals(child.getNamespaceURI())) {
                return ((Element) child).getAttribute("soapAction");
            }
        }
        return "";
    }

    private static void addEndpoints(Element definitions, String bindingName, WsdlInterface iface) {
        NodeList ports = definitions.getElementsByTagNameNS(WSDL_NS, "port");
        for (int i = 0; i < ports.getLength(); i++) {
            Element port = (Element) ports.item(i);
            String binding = port.getAttribute("binding");
            if (binding.substring(binding.indexOf(':') + 1).equals(bindingName)) {
                for (Node child = port.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if ("address".equals(child.getLocalName())) {
                        iface.addEndpoint(((Element) child).getAttribute("location"));
                    }
                }
            }
        }
    }

    static String toUrl(String location) {
        return new File(location).exists() || !location.contains(":/") ? new File(location).toURI().toString() : location;
    }

    static String nameFromUrl(String url) {
        String name = url.replaceAll("[?#].*$", "").replaceAll("/+$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }
}
