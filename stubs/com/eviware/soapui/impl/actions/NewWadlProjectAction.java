// Stand-in for the platform's new-project-from-WADL action: reads the WADL's resources into a REST service of a new project.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.wsdl.UrlWsdlLoader;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NewWadlProjectAction extends AbstractSoapUIAction<WorkspaceImpl> {
    public NewWadlProjectAction() {
        super("New REST Project from WADL", "Creates a new project from a WADL definition");
    }

    public void perform(WorkspaceImpl workspace, Object param) {
        String url = param != null ? param.toString() : UISupport.prompt("Enter URL or file path of the WADL", "New REST Project", "");
        if (url == null || url.trim().length() == 0) {
            return;
        }
        try {
            url = NewWsdlProjectAction.toUrl(url.trim());
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element application = factory.newDocumentBuilder().parse(new UrlWsdlLoader(url).load()).getDocumentElement();

            String name = NewWsdlProjectAction.nameFromUrl(url);
            WsdlProject project = (WsdlProject) workspace.createProject(name);
            RestService service = (RestService) project.addNewInterface(name, RestService.TYPE);
            service.getConfig().setDefinition(url);
            for (Node resources = application.getFirstChild(); resources != null; resources = resources.getNextSibling()) {
                if ("resources".equals(resources.getLocalName())) {
                    service.addEndpoint(((Element) resources).getAttribute("base"));
                    addResources(service, (Element) resources, "");
                }
            }
            UISupport.select(project);
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
        }
    }

    private static void addResources(RestService service, Element parent, String parentPath) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if ("resource".equals(child.getLocalName())) {
                String path = parentPath + "/" + ((Element) child).getAttribute("path").replaceAll("^/+", "");
                service.addNewResource(path, path);
                addResources(service, (Element) child, path);
            }
        }
    }
}
