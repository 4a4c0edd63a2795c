// Stand-in for the platform's message exchange: one request with its response, as assertions read it.
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.support.types.StringToStringMap;

public interface MessageExchange extends ResultContainer {
    ModelItem getModelItem();

    Operation getOperation();

    String getRequestContent();

    String getRequestContentAsXml();

    String getResponseContent();

    String getResponseContentAsXml();

    StringToStringMap getRequestHeaders();

    StringToStringMap getResponseHeaders();

    byte[] getRawResponseData();

    boolean hasResponse();

    long getTimeTaken();
}
