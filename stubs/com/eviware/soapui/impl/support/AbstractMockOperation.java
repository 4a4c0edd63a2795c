// Stand-in for the platform's mock operation base: the responses of one mocked operation.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlObject;

public abstract class AbstractMockOperation<C extends XmlObject, R extends AbstractMockResponse<?>>
        extends AbstractWsdlModelItem<C> implements MockOperation {
    protected final List<R> responses = new ArrayList<R>();
    private final AbstractMockService<?, ?> mockService;

    protected AbstractMockOperation(C config, AbstractMockService<?, ?> mockService, String icon) {
        super(config, mockService, icon);
        this.mockService = mockService;
    }

    public AbstractMockService<?, ?> getMockService() {
        return mockService;
    }

    public List<MockResponse> getMockResponses() {
        return new ArrayList<MockResponse>(responses);
    }

    public int getMockResponseCount() {
        return responses.size();
    }

    public R getMockResponseAt(int index) {
        return responses.get(index);
    }

    public abstract R addNewMockResponse(String name);

    public R getMockResponseByName(String name) {
        return getWsdlModelItemByName(responses, name);
    }

    public void release() {
        for (R response : responses) {
            response.release();
        }
    }
}
