// Stand-in for the platform's interface registry: builds a project's interface from its config by type.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.config.WsdlInterfaceConfig;
import com.eviware.soapui.config.XmlRpcServiceConfig;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rpc.XmlRpcService;
import com.eviware.soapui.impl.support.AbstractInterface;

public class InterfaceFactoryRegistry {
    public static AbstractInterface<?> build(WsdlProject project, InterfaceConfig config) {
        if (RestService.TYPE.equals(config.getType())) {
            return new RestService(project, (RestServiceConfig) config.changeType(RestServiceConfig.type));
        }
        if ("xmlrpc".equals(config.getType())) {
            return new XmlRpcService(project, (XmlRpcServiceConfig) config.changeType(XmlRpcServiceConfig.type));
        }
        return new WsdlInterface(project, (WsdlInterfaceConfig) config.changeType(WsdlInterfaceConfig.type));
    }
}
