// Stand-in for the platform's WSDL operation.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.OperationConfig;
import com.eviware.soapui.model.iface.Operation;

public class WsdlOperation extends AbstractWsdlModelItem<OperationConfig> implements Operation {
    private final WsdlInterface iface;

    public WsdlOperation(WsdlInterface iface, OperationConfig config) {
        super(config, iface, "/operation.png");
        this.iface = iface;
    }

    public WsdlInterface getInterface() {
        return iface;
    }

    public String getAction() {
        return getConfig().getAction();
    }

    public String createResponse(boolean buildOptional) {
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">\n   <soapenv:Header/>\n"
                + "   <soapenv:Body>\n      <" + getName() + "Response/>\n   </soapenv:Body>\n</soapenv:Envelope>";
    }

    public String createRequest(boolean buildOptional) {
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">\n   <soapenv:Header/>\n"
                + "   <soapenv:Body>\n      <" + getName() + "/>\n   </soapenv:Body>\n</soapenv:Envelope>";
    }
}
