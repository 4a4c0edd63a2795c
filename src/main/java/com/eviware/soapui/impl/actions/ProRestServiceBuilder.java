/*
 * Builds a REST resource, method and request inside a project from one discovered request, without
 * any dialogs. It copies the request's URL parameters, body, content type and any recorded
 * response onto the new model.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.DiscoveredResponse;
import com.eviware.soapui.impl.rest.discovery.ResponseModelItemConverter;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.StringUtils;

import java.net.MalformedURLException;

public class ProRestServiceBuilder extends RestServiceBuilder {
	private ResponseModelItemConverter responseConverter = new ResponseModelItemConverter();

	public RestRequest createRestServiceHeadless(WsdlProject project, DiscoveredRequest discoveredRequest) throws MalformedURLException {
		String url = discoveredRequest.getUrl();
		// A discovered request with no URL creates nothing, and the method returns null.
		if (StringUtils.isNullOrEmpty(url))
			return null;

		RestResource resource = createResource(ModelCreationStrategy.REUSE_MODEL, project, url);
		RestMethod method = addNewMethod(ModelCreationStrategy.REUSE_MODEL, resource, discoveredRequest.getRequestMethod());
		RestRequest request = addNewRequest(method);

		// Parameters extracted from the URL are passed to both the method's and the request's
		// parameter sets.
		copyParametersWithDefaultsOnResource(extractParams(url), method.getParams(), request.getParams());

		request.setRequestContent(discoveredRequest.getBody());

		String mediaType = discoveredRequest.getHeader("Content-Type");
		// Without a Content-Type header, the request keeps the media type it was created with.
		if (mediaType != null) {
			request.setMediaType(mediaType);
		}

		DiscoveredResponse response = discoveredRequest.getResponse();
		if (response != null) {
			// A recorded response, when present, is converted for this request and attached to it.
			request.setResponse(responseConverter.convertResponse(response, request), null);
		}

		return request;
	}
}
