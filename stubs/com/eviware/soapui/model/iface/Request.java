// Stand-in for the platform's request: what the HTTP transport and its filters read to send it.
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringToStringMap;

public interface Request extends ModelItem {
    Operation getOperation();

    String getEndpoint();

    String getMethod();

    String getMediaType();

    String getRequestContent();

    StringToStringMap getRequestHeaders();

    String getUsername();

    String getPassword();

    String getDomain();

    String getAuthType();
}
