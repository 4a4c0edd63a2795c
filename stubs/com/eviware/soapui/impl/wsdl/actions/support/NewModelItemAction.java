// Stand-in for the platform's "New ..." actions of the navigator pop-ups; each mapping's param names what is added to the item.
package com.eviware.soapui.impl.wsdl.actions.support;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.support.AbstractMockOperation;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RequestStepFactory;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class NewModelItemAction extends AbstractSoapUIAction<ModelItem> {
    public NewModelItemAction() {
        super("New", "Adds a new item here");
    }

    public void perform(ModelItem target, Object param) {
        String what = String.valueOf(param);
        String title = "New " + what;
        ModelItem item;
        if (what.equals("MockOperation")) {
            WsdlOperation operation = (WsdlOperation) RequestStepFactory.choose(((WsdlMockService) target).getProject(), true, title);
            item = operation == null ? null : ((WsdlMockService) target).addNewMockOperation(operation);
        } else {
            boolean mockAction = what.equals("MockAction");
            String name = UISupport.prompt(mockAction ? "Resource path of the new MockAction" : "Specify name of the new " + what, title, mockAction ? "/" : what);
            if (name == null || name.trim().length() == 0) {
                return;
            }
            name = name.trim();
            if (mockAction) {
                Object method = UISupport.prompt("HTTP method of the new MockAction", title, RestRequestInterface.HttpMethod.values());
                item = method == null ? null : ((RestMockService) target).addNewMockAction(method.toString(), name);
            } else if (what.equals("TestSuite")) {
                item = ((WsdlProject) target).addNewTestSuite(name);
            } else if (what.equals("MockService")) {
                item = ((WsdlProject) target).addNewMockService(name);
            } else if (what.equals("RestMockService")) {
                item = ((WsdlProject) target).addNewRestMockService(name);
            } else if (what.equals("TestCase")) {
                item = ((WsdlTestSuite) target).addNewTestCase(name);
            } else if (what.equals("LoadTest")) {
                item = ((WsdlTestCase) target).addNewLoadTest(name);
            } else if (what.equals("SecurityTest")) {
                item = ((WsdlTestCase) target).addNewSecurityTest(name);
            } else {
                item = ((AbstractMockOperation<?, ?>) target).addNewMockResponse(name);
            }
        }
        if (item != null) {
            UISupport.select(item);
            UISupport.showDesktopPanel(item);
        }
    }
}
