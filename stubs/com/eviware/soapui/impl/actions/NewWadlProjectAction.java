// Stand-in for the platform's new-project-from-WADL action: reads the WADL's resources, methods (with a request each) and parameters into a REST service of a new project.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.types.StringToStringMap;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NewWadlProjectAction extends AbstractSoapUIAction<WorkspaceImpl> {
    private static final RestServiceBuilder BUILDER = new RestServiceBuilder();

    public NewWadlProjectAction() {
        super("New REST Project from WADL", "Creates a new project from a WADL definition");
    }

    public void perform(WorkspaceImpl workspace, Object param) {
        String url = param != null ? param.toString() : UISupport.prompt("Enter URL or file path of the WADL", "New REST Project", "");
        if (url == null || url.trim().length() == 0) {
            return;
        }
        url = NewWsdlProjectAction.toUrl(url.trim());
        Element application = NewWsdlProjectAction.read(url, "application", "WADL");
        if (application == null) {
            return;
        }
        String name = NewWsdlProjectAction.nameFromUrl(url);
        WsdlProject project = (WsdlProject) workspace.createProject(name);
        RestService service = (RestService) project.addNewInterface(name, RestService.TYPE);
        service.getConfig().setDefinition(url);
        for (Element resources : children(application, "resources")) {
            service.addEndpoint(resources.getAttribute("base").replaceAll("/+$", ""));
            addResources(service, resources, "", new StringToStringMap());
        }
        NewWsdlProjectAction.show(project);
    }

    // Each method gets the parameters of its resources and of its request element, on the method and on its one request.
    private static void addResources(RestService service, Element parent, String parentPath, StringToStringMap inherited) {
        for (Element child : children(parent, "resource")) {
            String path = parentPath + "/" + child.getAttribute("path").replaceAll("^/+", "");
            RestResource resource = service.addNewResource(path, path);
            StringToStringMap params = params(child, inherited);
            for (Element method : children(child, "method")) {
                String httpMethod = method.getAttribute("name").toUpperCase();
                RestMethod restMethod = resource.addNewMethod(httpMethod, RestRequestInterface.HttpMethod.valueOf(httpMethod));
                StringToStringMap methodParams = params;
                for (Element request : children(method, "request")) {
                    methodParams = params(request, methodParams);
                }
                BUILDER.copyParametersWithDefaultsOnResource(methodParams, restMethod.getParams(), BUILDER.addNewRequest(restMethod).getParams());
            }
            // Nested resources become top-level resources of the service here, with the parent
            // paths joined into theirs, unlike SoapUI's WADL import, which keeps them as child
            // resources.
            addResources(service, child, path, params);
        }
    }

    private static StringToStringMap params(Element parent, StringToStringMap inherited) {
        StringToStringMap params = new StringToStringMap(inherited);
        for (Element param : children(parent, "param")) {
            // Only the name and default of a parameter are kept, and its style (query, template,
            // header) is dropped, which SoapUI's WADL import keeps.
            params.put(param.getAttribute("name"), param.getAttribute("default"));
        }
        return params;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<Element>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (name.equals(child.getLocalName())) {
                result.add((Element) child);
            }
        }
        return result;
    }
}
