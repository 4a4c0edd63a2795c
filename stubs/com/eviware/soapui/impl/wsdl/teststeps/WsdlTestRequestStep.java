// Stand-in for the platform's SOAP request test step: sends its request through the transport and asserts the response.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.Environmentable;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.OperationTestStep;
import org.apache.xmlbeans.XmlObject;

public class WsdlTestRequestStep extends AbstractRequestTestStep<WsdlTestRequest> implements OperationTestStep, Environmentable {
    public static final String TYPE = "request";
    private RequestStepConfig requestStepConfig;
    private String outgoingWss;
    private boolean defaultEnvironment = true;

    public WsdlTestRequestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config);
    }

    WsdlTestRequest createRequest(XmlObject config) {
        requestStepConfig = (RequestStepConfig) config.changeType(RequestStepConfig.type);
        if (!requestStepConfig.isSetRequest()) {
            requestStepConfig.addNewRequest();
        }
        WsdlInterface iface = getInterface();
        WsdlOperation operation = iface == null || requestStepConfig.getOperation() == null ? null
                : iface.getOperationByName(requestStepConfig.getOperation());
        return new WsdlTestRequest(operation, requestStepConfig.getRequest(), this, requestStepConfig);
    }

    public WsdlInterface getInterface() {
        String name = requestStepConfig.getInterface();
        return name == null ? null : (WsdlInterface) getTestCase().getTestSuite().getProject().getInterfaceByName(name);
    }

    public WsdlOperation getOperation() {
        return getTestRequest().getOperation();
    }

    public void setOutgoingWSSSetting(String outgoingWss) {
        this.outgoingWss = outgoingWss;
    }

    public void setDefaultEnvironment(boolean defaultEnvironment) {
        this.defaultEnvironment = defaultEnvironment;
    }
}
