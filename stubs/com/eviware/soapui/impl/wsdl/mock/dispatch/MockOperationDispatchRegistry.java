// Stand-in for the platform's registry of dispatch factories by dispatch style name.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.config.MockOperationDispatchStyleConfig;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;

import java.util.LinkedHashMap;
import java.util.Map;

public class MockOperationDispatchRegistry {
    private static final Map<String, MockOperationDispatchFactory> factories = new LinkedHashMap<String, MockOperationDispatchFactory>();

    static {
        // Only the XPath and query-match styles are registered in this stub, while the platform
        // also registers other dispatch styles such as sequence, random and script, so here
        // getDispatchTypes lists just these two and buildDispatcher gives null for any other style
        // name.
        putFactory(MockOperationDispatchStyleConfig.XPATH.toString(), new XPathMockOperationDispatcher.Factory());
        putFactory(MockOperationDispatchStyleConfig.QUERY_MATCH.toString(), new QueryMatchMockOperationDispatcher.Factory());
    }

    public static synchronized void putFactory(String style, MockOperationDispatchFactory factory) {
        factories.put(style, factory);
    }

    public static synchronized String[] getDispatchTypes() {
        return factories.keySet().toArray(new String[factories.size()]);
    }

    public static synchronized MockOperationDispatcher buildDispatcher(String style, WsdlMockOperation mockOperation) {
        MockOperationDispatchFactory factory = factories.get(style);
        return factory == null ? null : factory.build(mockOperation);
    }
}
