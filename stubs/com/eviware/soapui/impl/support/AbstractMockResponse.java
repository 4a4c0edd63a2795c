// Stand-in for the platform's mock response base: content, properties and the data source it reads from.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.support.types.StringToStringMap;

public abstract class AbstractMockResponse<C extends MockResponseConfig> extends AbstractWsdlModelItem<C> implements MockResponse {
    private final AbstractMockOperation<?, ?> mockOperation;
    private final XmlBeansPropertiesTestPropertyHolder propertyHolder;

    protected AbstractMockResponse(C config, AbstractMockOperation<?, ?> mockOperation, String icon) {
        super(config, mockOperation, icon);
        this.mockOperation = mockOperation;
        if (!config.isSetProperties()) {
            config.addNewProperties();
        }
        propertyHolder = new XmlBeansPropertiesTestPropertyHolder(this, config.getProperties());
    }

    public AbstractMockOperation<?, ?> getMockOperation() {
        return mockOperation;
    }

    public XmlBeansPropertiesTestPropertyHolder getPropertyHolder() {
        return propertyHolder;
    }

    public String[] getPropertyNames() {
        return propertyHolder.getPropertyNames();
    }

    public String getResponseContent() {
        return getConfig().getResponseContent();
    }

    public String getResponseContent(WsdlMockRunContext context) {
        context.getProperties().putAll(getAdditionalContextProperties(context));
        return PropertyExpander.expandProperties(context, getResponseContent());
    }

    public void setResponseContent(String content) {
        String old = getResponseContent();
        getConfig().setResponseContent(content);
        notifyPropertyChanged("responseContent", old, content);
    }

    public String getScript() {
        return getConfig().getScript();
    }

    public void setScript(String script) {
        getConfig().setScript(script);
    }

    public String getDataSourceName() {
        return getConfig().getDataSource();
    }

    public void setDataSourceName(String dataSourceName) {
        String old = getDataSourceName();
        if (dataSourceName == null) {
            if (getConfig().isSetDataSource()) {
                getConfig().unsetDataSource();
            }
        } else {
            getConfig().setDataSource(dataSourceName);
        }
        notifyPropertyChanged("dataSource", old, dataSourceName);
    }

    protected StringToStringMap getAdditionalContextProperties(MockRunContext context) {
        return new StringToStringMap();
    }
}
