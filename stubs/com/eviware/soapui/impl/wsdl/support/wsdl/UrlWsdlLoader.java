// Stand-in for the platform's URL loader: reads a definition or project document from a URL.
package com.eviware.soapui.impl.wsdl.support.wsdl;

import java.io.InputStream;
import java.net.URL;

public class UrlWsdlLoader {
    protected final String url;

    public UrlWsdlLoader(String url) {
        this.url = url;
    }

    public void setUseWorker(boolean useWorker) {
    }

    public InputStream load() throws Exception {
        return new URL(url).openStream();
    }
}
