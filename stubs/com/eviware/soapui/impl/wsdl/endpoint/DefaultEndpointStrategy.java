// Stand-in for the platform's endpoint strategy: per-endpoint credentials and WS-Security defaults kept in the project.
package com.eviware.soapui.impl.wsdl.endpoint;

import com.eviware.soapui.config.EndpointConfig;
import com.eviware.soapui.config.EndpointStrategyConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Only stores and reads the defaults in this stub; soapUI's DefaultEndpointStrategy also applies
 * them to outgoing requests when they are filtered.
 */
public class DefaultEndpointStrategy {
    private EndpointStrategyConfig config;

    public void init(WsdlProject project) {
        if (!project.getConfig().isSetEndpointStrategy()) {
            project.getConfig().addNewEndpointStrategy();
        }
        config = project.getConfig().getEndpointStrategy();
    }

    public EndpointDefaults getEndpointDefaults(String endpoint) {
        for (EndpointConfig endpointConfig : config.getEndpointList()) {
            if (endpoint.equals(endpointConfig.getStringValue())) {
                return new EndpointDefaults(endpointConfig);
            }
        }
        EndpointConfig endpointConfig = config.addNewEndpoint();
        endpointConfig.setStringValue(endpoint);
        return new EndpointDefaults(endpointConfig);
    }

    public static class EndpointDefaults {
        private final EndpointConfig config;

        EndpointDefaults(EndpointConfig config) {
            this.config = config;
        }

        public String getUsername() {
            return config.getUsername();
        }

        public String getPassword() {
            return config.getPassword();
        }

        public String getDomain() {
            return config.getDomain();
        }

        public String getIncomingWss() {
            return config.getIncomingWss();
        }

        public String getOutgoingWss() {
            return config.getOutgoingWss();
        }

        public String getWssTimeToLive() {
            return config.getWssTimeToLive();
        }

        public String getWssType() {
            return config.getWssType();
        }
    }
}
