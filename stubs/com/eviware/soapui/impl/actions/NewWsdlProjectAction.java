// Stand-in for the platform's new-project-from-WSDL action: reads the WSDL's SOAP bindings, operations and endpoints into a new project.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.wsdl.UrlWsdlLoader;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.File;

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
        String url = param != null ? param.toString() : UISupport.prompt("Enter URL or file path of the WSDL", "New SOAP Project", "");
        if (url == null || url.trim().length() == 0) {
            return;
        }
        try {
            url = toUrl(url.trim());
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element definitions = factory.newDocumentBuilder().parse(new UrlWsdlLoader(url).load()).getDocumentElement();

            WsdlProject project = (WsdlProject) workspace.createProject(nameFromUrl(url));
            NodeList bindings = definitions.getElementsByTagNameNS(WSDL_NS, "binding");
            for (int i = 0; i < bindings.getLength(); i++) {
                Element binding = (Element) bindings.item(i);
                WsdlInterface iface = (WsdlInterface) project.addNewInterface(binding.getAttribute("name"), WsdlInterface.WSDL_TYPE);
                iface.getConfig().setDefinition(url);
                for (Node op = binding.getFirstChild(); op != null; op = op.getNextSibling()) {
                    if ("operation".equals(op.getLocalName()) && WSDL_NS.equals(op.getNamespaceURI())) {
                        iface.addNewOperation(((Element) op).getAttribute("name"), soapAction((Element) op));
                    }
                }
                addEndpoints(definitions, binding.getAttribute("name"), iface);
            }
            UISupport.select(project);
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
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

    static String toUrl(String location) throws Exception {
        return new File(location).exists() ? new File(location).toURI().toURL().toString() : location;
    }

    static String nameFromUrl(String url) {
        String name = url.replaceAll("[?#].*$", "").replaceAll("/+$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }
}
