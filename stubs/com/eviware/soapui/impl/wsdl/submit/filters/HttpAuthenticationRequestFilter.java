// Stand-in for the platform's filter that applies a request's own credentials to its HTTP state.
package com.eviware.soapui.impl.wsdl.submit.filters;

import com.eviware.soapui.config.CredentialsConfig;
import com.eviware.soapui.impl.wsdl.submit.RequestFilter;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpClientRequestTransport;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.settings.HttpSettings;
import com.eviware.soapui.support.StringUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HttpContext;

public class HttpAuthenticationRequestFilter implements RequestFilter {
    public void filterRequest(SubmitContext context, Request request) {
        applyCredentials(context, request, request.getUsername(), request.getPassword(), request.getDomain());
    }

    static void applyCredentials(SubmitContext context, Request request, String username, String password, String domain) {
        username = PropertyExpander.expandProperties(context, username);
        if (StringUtils.isNullOrEmpty(username)) {
            return;
        }
        password = PropertyExpander.expandProperties(context, password);
        domain = PropertyExpander.expandProperties(context, domain);
        HttpContext httpState = (HttpContext) context.getProperty(HttpClientRequestTransport.HTTP_STATE);
        httpState.setAttribute(ClientContext.CREDS_PROVIDER, new UPDCredentialsProvider(username, password, domain));

        HttpRequestBase httpMethod = (HttpRequestBase) context.getProperty(HttpClientRequestTransport.HTTP_METHOD);
        httpMethod.removeHeaders("Authorization");
        if (CredentialsConfig.AuthType.PREEMPTIVE.toString().equals(request.getAuthType())
                || request.getSettings().getBoolean(HttpSettings.AUTHENTICATE_PREEMPTIVELY)) {
            httpMethod.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(username,
                    password == null ? "" : password), "utf-8", false));
        }
    }

    public void afterRequest(SubmitContext context, Request request) {
    }

    @Deprecated
    public void afterRequest(SubmitContext context, Response response) {
    }

    public static class UPDCredentialsProvider implements CredentialsProvider {
        private final String username;
        private final String password;
        private final String domain;

        public UPDCredentialsProvider(String username, String password, String domain) {
            this.username = username;
            this.password = password == null ? "" : password;
            this.domain = domain;
        }

        public Credentials getCredentials(AuthScope authScope) {
            if ("ntlm".equalsIgnoreCase(authScope.getScheme())) {
                String workstation = "";
                try {
                    workstation = InetAddress.getLocalHost().getHostName();
                } catch (UnknownHostException e) {
                    // the workstation name is optional
                }
                return new NTCredentials(username, password, workstation, domain == null ? "" : domain);
            }
            return new UsernamePasswordCredentials(username, password);
        }

        public void setCredentials(AuthScope authScope, Credentials credentials) {
        }

        public void clear() {
        }
    }
}
