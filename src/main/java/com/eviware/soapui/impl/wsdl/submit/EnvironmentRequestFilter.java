/*
 * Adjusts an outgoing HTTP request to match the endpoint resolved for it: the target URI,
 * authentication and proxy. filterRequest reads the HTTP method and HTTP context from the submit
 * context and rewrites the URI first. It then calls applyCredentials and then configureProxy,
 * which share one BasicCredentialsProvider created for each request. When no endpoint is resolved,
 * the inherited endpoint strategy filtering runs instead.
 */
package com.eviware.soapui.impl.wsdl.submit;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.CredentialsConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.support.EndpointSupportPro;
import com.eviware.soapui.impl.wsdl.submit.filters.EndpointStrategyRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.filters.HttpAuthenticationRequestFilter;
import com.eviware.soapui.model.environment.EndpointImpl;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.settings.HttpSettings;
import com.eviware.soapui.support.StringUtils;

import java.net.InetAddress;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.protocol.HttpContext;

public class EnvironmentRequestFilter extends EndpointStrategyRequestFilter {

    @Override
    public void filterRequest(SubmitContext context, Request submit) {

        // Requests without an operation are left untouched, and the inherited filtering is skipped
        // too.
        if (submit.getOperation() == null)
            return;

        // The cast assumes the resolver returns an EndpointImpl whenever it returns anything.
        EndpointImpl endpoint = (EndpointImpl) EndpointSupportPro.getRequestEndpoint(submit);

        if (endpoint != null) {
            // Both context properties must already be set, because httpMethod and httpState are
            // dereferenced below without null checks.
            HttpRequestBase httpMethod = (HttpRequestBase) context.getProperty("httpMethod");
            HttpContext httpState = (HttpContext) context.getProperty("#HTTP_STATE");

            // Property expansion resolves any ${...} references in the endpoint URL against the
            // current submit context.
            String endpointValue = PropertyExpander.expandProperties(context, endpoint.getConfig().getStringValue());
            if (StringUtils.hasContent(endpointValue)) {
                try {
                    // The ENCODED_URLS setting tells the URI parser whether the string is already
                    // percent-encoded.
                    URI endpointUri = new URI(endpointValue, submit.getSettings().getBoolean(HttpSettings.ENCODED_URLS));
                    java.net.URI oldOne = httpMethod.getURI();
                    java.net.URI uri = null;
                    if (endpoint.getService().getType() == ServiceConfig.Type.SOAP) {
                        // SOAP requests take the endpoint URL whole, replacing the request's path
                        // and query as well.
                        uri = new java.net.URI(endpointUri.toString());
                    } else if (endpoint.getService().getType() == ServiceConfig.Type.REST) {
                        uri = URIUtils.createURI(endpointUri.getScheme(), endpointUri.getHost(),
                                endpointUri.getPort(), oldOne.getRawPath(), oldOne.getRawQuery(), oldOne.getRawFragment());
                    }
                    // Other service types leave the request URI unchanged.
                    if (uri != null) {
                        httpMethod.setURI(uri);
                    }

                } catch (URIException e) {
                    // A malformed endpoint is only logged, so the request keeps its original URI
                    // and still gets credentials and proxy settings.
                    SoapUI.logError(e);
                } catch (URISyntaxException e) {
                    SoapUI.logError(e);
                }
            }

            Settings settings = submit.getSettings();

            BasicCredentialsProvider credentialsProvider = new BasicCredentialsProvider();

            // This runs after the URI rewrite, so the credential scope uses the endpoint's host
            // and port rather than the original ones.
            applyCredentials(context, endpoint, httpMethod, credentialsProvider, settings, httpState,
                    CredentialsConfig.AuthType.Enum.forString(submit.getAuthType()));

            // This runs after applyCredentials so that proxy credentials are added to the same
            // provider that already holds the endpoint credentials.
            configureProxy(context, endpoint, httpMethod, credentialsProvider, settings, httpState);
        } else
            super.filterRequest(context, submit);
    }

    /**
     * Applies credentials for Basic or NTLM
     */
    private void applyCredentials(SubmitContext context, EndpointImpl endpoint, HttpRequestBase httpMethod,
                                  CredentialsProvider credentialsProvider, Settings settings, HttpContext httpState,
                                  CredentialsConfig.AuthType.Enum authType) {

        String username = PropertyExpander.expandProperties(context, endpoint.getConfig().getUsername());
        String password = PropertyExpander.expandProperties(context, endpoint.getConfig().getPassword());
        String domain = PropertyExpander.expandProperties(context, endpoint.getConfig().getDomain());

        Credentials credentials = null;
        // If the URI has no explicit port, getPort returns -1, which makes the scope match any
        // port on that host.
        AuthScope authScope = new AuthScope(httpMethod.getURI().getHost(), httpMethod.getURI().getPort());
        // Credentials are only built when both username and password are non-empty; otherwise the
        // Authorization header is not touched at all.
        if (!StringUtils.isNullOrEmpty(username) && !StringUtils.isNullOrEmpty(password)) {
            try {
                if ("NTLM".equals(authScope.getScheme())) {
                    credentials = new NTCredentials(username, password, InetAddress.getLocalHost().getHostName(), domain);
                } else {
                    credentials = new UsernamePasswordCredentials(username, password);
                }
            } catch (UnknownHostException e) {
                SoapUI.logError(e);
            }

            // The && binds tighter than the ||. Authentication is preemptive when the request asks
            // for PREEMPTIVE, or when it defers to the global HTTP settings and those enable
            // preemptive authentication.
            if (authType.equals(CredentialsConfig.AuthType.GLOBAL_HTTP_SETTINGS)
                    && settings.getBoolean(HttpSettings.AUTHENTICATE_PREEMPTIVELY)
                    || authType.equals(CredentialsConfig.AuthType.PREEMPTIVE)) {
                Header basicAuthHeader = BasicScheme.authenticate(credentials, "utf-8", false);
                // Existing headers are removed first so the request carries exactly one
                // Authorization header.
                httpMethod.removeHeaders("Authorization");
                httpMethod.addHeader(basicAuthHeader);
            } else {
                // Without preemptive authentication, any stale Authorization header is dropped and
                // the client answers the server's challenge instead.
                httpMethod.removeHeaders("Authorization");
            }
        }

        if (credentials != null) {
            credentialsProvider.setCredentials(authScope, credentials);
            httpState.setAttribute(ClientContext.CREDS_PROVIDER, new HttpAuthenticationRequestFilter.UPDCredentialsProvider(
                    username, password, domain));
        }
    }

    /**
     * Sets the endpoint's proxy and, if given, the proxy credentials on the request
     */
    private void configureProxy(SubmitContext context, EndpointImpl endpoint, HttpRequestBase httpMethod,
                                CredentialsProvider credentialsProvider, Settings settings, HttpContext httpState) {
        String proxyHost = PropertyExpander.expandProperties(context, endpoint.getConfig().getProxyHost());
        String proxyPort = PropertyExpander.expandProperties(context, endpoint.getConfig().getProxyPort());
        String proxyUserName = PropertyExpander.expandProperties(context, endpoint.getConfig().getProxyUsername());
        String proxyPassword = PropertyExpander.expandProperties(context, endpoint.getConfig().getProxyPassword());

        // With no proxy host configured, proxy routing is left as it was.
        if (StringUtils.hasContent(proxyHost)) {
            HttpHost proxy = null;
            try {
                if (StringUtils.hasContent(proxyPort)) {
                    // A non-numeric port such as "80a" throws NumberFormatException, which is only
                    // logged. The proxy then stays null and no proxy is set.
                    proxy = new HttpHost(proxyHost, Integer.parseInt(proxyPort));
                } else {
                    proxy = new HttpHost(proxyHost);
                }

                if (StringUtils.hasContent(proxyUserName)) {
                    if (!StringUtils.hasContent(proxyPassword)) {
                        // A proxy username without a password is sent with an empty password.
                        proxyPassword = "";
                    }

                    Credentials proxyCredentials = new UsernamePasswordCredentials(proxyUserName, proxyPassword);
                    credentialsProvider.setCredentials(new AuthScope(proxy.getHostName(), proxy.getPort()), proxyCredentials);
                    // This replaces any CREDS_PROVIDER that applyCredentials stored, with the
                    // shared provider holding both endpoint and proxy credentials.
                    httpState.setAttribute(ClientContext.CREDS_PROVIDER, credentialsProvider);
                }

            } catch (NumberFormatException e) {
                SoapUI.logError(e);
            }

            if (proxy != null) {
                // The proxy is stored as this request's default route, so only this request is
                // affected.
                httpMethod.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        }
    }

}
