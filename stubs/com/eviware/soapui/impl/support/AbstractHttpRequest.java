// Stand-in for the platform's HTTP request base: endpoint, method, content and headers in a request config, sent through the request transport.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.CredentialsConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.config.RequestConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.submit.RequestTransportRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.support.types.StringToStringMap;

import java.net.URL;

public abstract class AbstractHttpRequest<T extends RequestConfig> extends AbstractWsdlModelItem<T> implements AbstractHttpRequestInterface<T> {
    public static final String RESPONSE_PROPERTY = "response";
    public static final String REQUEST_PROPERTY = "request";
    public static final String ENDPOINT_PROPERTY = "endpoint";
    private Response response;
    private String sentContent;

    protected AbstractHttpRequest(T config, ModelItem parent, String icon) {
        super(config, parent, icon);
    }

    public String getEndpoint() {
        return getConfig().getEndpoint();
    }

    public void setEndpoint(String endpoint) {
        String old = getEndpoint();
        getConfig().setEndpoint(endpoint);
        notifyPropertyChanged(ENDPOINT_PROPERTY, old, endpoint);
    }

    public String getMethod() {
        return getConfig().getMethod() == null ? "POST" : getConfig().getMethod();
    }

    public void setMethod(String method) {
        String old = getMethod();
        getConfig().setMethod(method);
        notifyPropertyChanged("method", old, method);
    }

    public String getMediaType() {
        return getConfig().getMediaType() == null ? "text/xml" : getConfig().getMediaType();
    }

    public void setMediaType(String mediaType) {
        getConfig().setMediaType(mediaType);
    }

    public String getRequestContent() {
        return getConfig().getRequest();
    }

    public void setRequestContent(String content) {
        String old = getRequestContent();
        getConfig().setRequest(content);
        notifyPropertyChanged(REQUEST_PROPERTY, old, content);
    }

    public StringToStringMap getRequestHeaders() {
        StringToStringMap headers = new StringToStringMap();
        for (PropertyConfig header : getConfig().getHeaderList()) {
            headers.put(header.getName(), header.getValue());
        }
        return headers;
    }

    public void setRequestHeaders(StringToStringMap headers) {
        while (getConfig().sizeOfHeaderArray() > 0) {
            getConfig().removeHeader(0);
        }
        for (String name : headers.keySet()) {
            PropertyConfig header = getConfig().addNewHeader();
            header.setName(name);
            header.setValue(headers.get(name));
        }
        notifyPropertyChanged("requestHeaders", null, headers);
    }

    /**
     * Username, password and domain are always null in this stub, whereas SoapUI reads them from
     * the credentials stored in the request config.
     */
    public String getUsername() {
        return null;
    }

    public String getPassword() {
        return null;
    }

    public String getDomain() {
        return null;
    }

    public String getAuthType() {
        return CredentialsConfig.AuthType.GLOBAL_HTTP_SETTINGS.toString();
    }

    public Response getResponse() {
        return response;
    }

    public String getResponseContent() {
        return response == null ? null : response.getContentAsString();
    }

    public void setResponse(Response response) {
        Response old = this.response;
        this.response = response;
        notifyPropertyChanged(RESPONSE_PROPERTY, old, response);
    }

    public Response submit(SubmitContext context) throws Exception {
        sentContent = context.expand(getRequestContent());
        Response result = RequestTransportRegistry.getTransport(new URL(context.expand(getEndpoint())).getProtocol())
                .sendRequest(context, this);
        setResponse(result);
        return result;
    }

    public MessageExchange createMessageExchange() {
        return new MessageExchange() {
            public ModelItem getModelItem() {
                return AbstractHttpRequest.this;
            }

            public Operation getOperation() {
                return AbstractHttpRequest.this.getOperation();
            }

            public String getRequestContent() {
                return sentContent == null ? AbstractHttpRequest.this.getRequestContent() : sentContent;
            }

            public String getRequestContentAsXml() {
                return getRequestContent();
            }

            public String getResponseContent() {
                return response == null ? null : response.getContentAsString();
            }

            public String getResponseContentAsXml() {
                return response == null ? null : response.getContentAsXml();
            }

            public StringToStringMap getRequestHeaders() {
                return AbstractHttpRequest.this.getRequestHeaders();
            }

            public StringToStringMap getResponseHeaders() {
                return response == null ? new StringToStringMap() : response.getResponseHeaders();
            }

            public byte[] getRawResponseData() {
                return response == null ? null : response.getRawResponseData();
            }

            public boolean hasResponse() {
                return response != null;
            }

            public long getTimeTaken() {
                return response == null ? 0 : response.getTimeTaken();
            }
        };
    }
}
