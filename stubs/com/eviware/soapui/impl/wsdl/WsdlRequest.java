// Stand-in for the platform's SOAP request of a WSDL operation.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.RequestConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.support.types.StringToStringMap;

public class WsdlRequest extends AbstractHttpRequest<RequestConfig> {
    private final WsdlOperation operation;

    public WsdlRequest(WsdlOperation operation, RequestConfig config) {
        this(operation, config, operation);
    }

    protected WsdlRequest(WsdlOperation operation, RequestConfig config, ModelItem parent) {
        super(config, parent, "/request.png");
        this.operation = operation;
    }

    /**
     * Always an empty array in this stub, unlike soapUI's WsdlRequest, which returns the
     * attachments stored with the request.
     */
    public Attachment[] getAttachments() {
        return new Attachment[0];
    }

    public WsdlOperation getOperation() {
        return operation;
    }

    public StringToStringMap getRequestHeaders() {
        StringToStringMap headers = super.getRequestHeaders();
        if (operation != null && !headers.containsKey("SOAPAction")) {
            headers.put("SOAPAction", "\"" + (operation.getAction() == null ? "" : operation.getAction()) + "\"");
        }
        return headers;
    }
}
