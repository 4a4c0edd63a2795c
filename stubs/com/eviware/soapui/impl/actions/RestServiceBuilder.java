// Stand-in for the platform's REST service builder: finds or adds the service, resource, method and request for a URL.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.types.StringToStringMap;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;

public class RestServiceBuilder {
    /**
     * Only REUSE_MODEL exists here, and createResource and addNewMethod ignore their strategy
     * argument, so a service, resource or method with a matching endpoint, path or HTTP method is
     * always reused; SoapUI also has a strategy that creates a new model.
     */
    public enum ModelCreationStrategy {
        REUSE_MODEL
    }

    protected RestResource createResource(ModelCreationStrategy strategy, WsdlProject project, String url) throws MalformedURLException {
        URL parsed = new URL(url);
        String endpoint = parsed.getProtocol() + "://" + parsed.getAuthority();
        RestService service = null;
        for (Interface iface : project.getInterfaceList()) {
            if (iface instanceof RestService && Arrays.asList(iface.getEndpoints()).contains(endpoint)) {
                service = (RestService) iface;
            }
        }
        if (service == null) {
            service = (RestService) project.addNewInterface(parsed.getHost(), RestService.TYPE);
            service.addEndpoint(endpoint);
        }
        String path = parsed.getPath().length() == 0 ? "/" : parsed.getPath();
        for (int i = 0; i < service.getOperationCount(); i++) {
            if (path.equals(service.getOperationAt(i).getPath())) {
                return service.getOperationAt(i);
            }
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return service.addNewResource(name.length() == 0 ? path : name, path);
    }

    protected RestMethod addNewMethod(ModelCreationStrategy strategy, RestResource resource, RestRequestInterface.HttpMethod httpMethod) {
        for (RestMethod method : resource.getRestMethodList()) {
            if (method.getMethod() == httpMethod) {
                return method;
            }
        }
        return resource.addNewMethod(httpMethod.name(), httpMethod);
    }

    protected RestRequest addNewRequest(RestMethod method) {
        RestRequest request = method.addNewRequest("Request " + (method.getRequestList().size() + 1));
        RestResource resource = method.getResource();
        request.setEndpoint(resource.getInterface().getEndpoints()[0] + resource.getPath());
        return request;
    }

    protected StringToStringMap extractParams(String url) throws MalformedURLException {
        StringToStringMap params = new StringToStringMap();
        String query = new URL(url).getQuery();
        if (query == null) {
            return params;
        }
        try {
            for (String pair : query.split("&")) {
                int ix = pair.indexOf('=');
                params.put(URLDecoder.decode(ix < 0 ? pair : pair.substring(0, ix), "UTF-8"),
                        ix < 0 ? "" : URLDecoder.decode(pair.substring(ix + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }

    protected void copyParametersWithDefaultsOnResource(StringToStringMap params, StringToStringMap methodParams, StringToStringMap requestParams) {
        methodParams.putAll(params);
        requestParams.putAll(params);
    }
}
