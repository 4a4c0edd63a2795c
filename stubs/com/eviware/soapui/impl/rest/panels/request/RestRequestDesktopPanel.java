// Stand-in for the platform's panel of a REST request of a resource.
package com.eviware.soapui.impl.rest.panels.request;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;

public class RestRequestDesktopPanel extends AbstractHttpXmlRequestDesktopPanel<RestRequest, RestRequest> {
    public RestRequestDesktopPanel(RestRequest request) {
        super(request, request);
    }
}
