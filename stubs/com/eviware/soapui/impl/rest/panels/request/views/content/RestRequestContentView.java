// Stand-in for the platform's REST request content view: the "HTTP Content" view over a REST request.
package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.http.HttpRequestContentView;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor;

public class RestRequestContentView extends HttpRequestContentView {
    public RestRequestContentView(HttpRequestMessageEditor editor, RestRequestInterface request) {
        super(editor, request);
    }
}
