// Stand-in for the platform's REST URI parser: endpoint is scheme and authority, resource name the last path segment (else the host).
package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.impl.rest.RestURIParser;

import java.net.MalformedURLException;
import java.net.URL;

public class RestURIParserImpl implements RestURIParser {
    private final URL url;

    public RestURIParserImpl(String uri) throws MalformedURLException {
        url = new URL(uri);
    }

    public String getEndpoint() {
        return url.getProtocol() + "://" + url.getAuthority();
    }

    public String getResourceName() {
        String path = url.getPath().replaceAll("/+$", "");
        return path.length() == 0 ? url.getHost() : path.substring(path.lastIndexOf('/') + 1);
    }
}
