// Stand-in for the platform's mock operation dispatcher: picks the response for one request.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;

import javax.swing.JComponent;

public interface MockOperationDispatcher {
    WsdlMockResponse selectMockResponse(String requestContent, WsdlMockRunContext context);

    JComponent getEditorComponent();

    void release();
}
