// Stand-in for the platform's response of a sent request.
package com.eviware.soapui.model.iface;

import com.eviware.soapui.support.types.StringToStringMap;

public interface Response {
    String getContentAsString();

    String getContentAsXml();

    long getTimeTaken();

    StringToStringMap getResponseHeaders();

    byte[] getRawResponseData();
}
