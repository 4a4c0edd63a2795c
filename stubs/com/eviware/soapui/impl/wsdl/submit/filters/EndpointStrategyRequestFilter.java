// Stand-in for the platform's filter that applies the project's per-endpoint credential defaults.
package com.eviware.soapui.impl.wsdl.submit.filters;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.endpoint.DefaultEndpointStrategy;
import com.eviware.soapui.impl.wsdl.submit.RequestFilter;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.support.StringUtils;

public class EndpointStrategyRequestFilter implements RequestFilter {
    public void filterRequest(SubmitContext context, Request request) {
        if (request.getOperation() == null || StringUtils.hasContent(request.getUsername())
                || !StringUtils.hasContent(request.getEndpoint())
                || !(request.getOperation().getInterface().getProject() instanceof WsdlProject)) {
            return;
        }
        WsdlProject project = (WsdlProject) request.getOperation().getInterface().getProject();
        DefaultEndpointStrategy.EndpointDefaults defaults = project.getEndpointStrategy().getEndpointDefaults(request.getEndpoint());
        HttpAuthenticationRequestFilter.applyCredentials(context, request, defaults.getUsername(), defaults.getPassword(),
                defaults.getDomain());
    }

    public void afterRequest(SubmitContext context, Request request) {
    }

    @Deprecated
    public void afterRequest(SubmitContext context, Response response) {
    }
}
