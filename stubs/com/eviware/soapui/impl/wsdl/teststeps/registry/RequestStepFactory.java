// Stand-in for the platform's SOAP and REST request step factories: a new step asks which operation or resource method of the project it calls.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.HttpRequestStepConfig;
import com.eviware.soapui.config.RequestConfig;
import com.eviware.soapui.config.RequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.support.XmlBeansRestParams;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.UISupport;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

public class RequestStepFactory extends BuiltInTestStepFactory {
    private final boolean soap;

    public RequestStepFactory(String type, BiFunction<WsdlTestCase, TestStepConfig, WsdlTestStep> constructor, boolean soap) {
        super(type, constructor);
        this.soap = soap;
    }

    public static ModelItem choose(WsdlProject project, boolean soap, String title) {
        Map<String, ModelItem> choices = new LinkedHashMap<String, ModelItem>();
        for (Interface iface : project.getInterfaceList()) {
            for (Operation operation : iface.getOperationList()) {
                String label = iface.getName() + " - " + operation.getName();
                if (soap && operation instanceof WsdlOperation) {
                    choices.put(label, operation);
                } else if (!soap && operation instanceof RestResource) {
                    for (RestMethod method : ((RestResource) operation).getRestMethodList()) {
                        choices.put(label + " - " + method.getName(), method);
                    }
                }
            }
        }
        String what = soap ? "SOAP operation" : "REST method";
        if (choices.isEmpty()) {
            UISupport.showErrorMessage("No " + what + " in project [" + project.getName() + "]");
            return null;
        }
        Object choice = UISupport.prompt("Select " + what, title, choices.keySet().toArray());
        return choice == null ? null : choices.get(choice);
    }

    /**
     * Unlike the platform's SOAP request step factory, this stub shows no dialog for the step name
     * or for adding assertions. It only prompts for the operation or method, and it returns null
     * when the user picks none.
     */
    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        ModelItem chosen = choose(testCase.getTestSuite().getProject(), soap, "New " + name);
        if (chosen == null) {
            return null;
        }
        TestStepConfig config = super.createNewTestStep(testCase, name);
        RequestConfig request;
        Interface iface;
        if (soap) {
            WsdlOperation operation = (WsdlOperation) chosen;
            RequestStepConfig stepConfig = (RequestStepConfig) config.addNewConfig().changeType(RequestStepConfig.type);
            iface = operation.getInterface();
            stepConfig.setInterface(iface.getName());
            stepConfig.setOperation(operation.getName());
            request = stepConfig.addNewRequest();
            request.setRequest(operation.createRequest(true));
        } else {
            RestMethod method = (RestMethod) chosen;
            HttpRequestStepConfig stepConfig = (HttpRequestStepConfig) config.addNewConfig().changeType(HttpRequestStepConfig.type);
            iface = method.getResource().getInterface();
            stepConfig.setService(iface.getName());
            stepConfig.setResource(method.getResource().getName());
            stepConfig.setMethodName(method.getName());
            request = stepConfig.addNewRequest();
            request.setMethod(method.getConfig().getMethod());
            new XmlBeansRestParams(request.getParameterList(), request::addNewParameter).putAll(method.getParams());
        }
        if (iface.getEndpoints().length > 0) {
            request.setEndpoint(iface.getEndpoints()[0] + (soap ? "" : ((RestMethod) chosen).getResource().getPath()));
        }
        return config;
    }
}
