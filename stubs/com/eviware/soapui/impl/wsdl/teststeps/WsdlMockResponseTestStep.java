// Stand-in for the platform's Mock Response test step: listens on a local Jetty port/path for one matching request and answers it with its response.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.MockResponseStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.xml.XmlUtils;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.mortbay.jetty.Request;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.handler.AbstractHandler;

public class WsdlMockResponseTestStep extends WsdlTestStep {
    public static final String TYPE = "mockresponse";
    private MockResponseStepConfig stepConfig;
    private MockStepResult lastResult;

    public WsdlMockResponseTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config, "/mockResponseStep.png");
        stepConfig = contentConfig(config, MockResponseStepConfig.type);
        if (!stepConfig.isSetResponse()) {
            stepConfig.addNewResponse();
        }
        addProperty("Request");
        addProperty("Response");
    }

    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        stepConfig = (MockResponseStepConfig) config.getConfig().changeType(MockResponseStepConfig.type);
    }

    public WsdlOperation getOperation() {
        WsdlInterface iface = stepConfig.getInterface() == null ? null
                : (WsdlInterface) getTestCase().getTestSuite().getProject().getInterfaceByName(stepConfig.getInterface());
        return iface == null || stepConfig.getOperation() == null ? null : iface.getOperationByName(stepConfig.getOperation());
    }

    public void setOperation(WsdlOperation operation) {
        stepConfig.setInterface(operation.getInterface().getName());
        stepConfig.setOperation(operation.getName());
        notifyPropertyChanged("operation", null, operation);
    }

    public int getPort() {
        return stepConfig.isSetPort() ? stepConfig.getPort() : 8181;
    }

    public void setPort(int port) {
        int old = getPort();
        stepConfig.setPort(port);
        notifyPropertyChanged("port", old, port);
    }

    public String getPath() {
        return stepConfig.getPath() == null ? "/" : stepConfig.getPath();
    }

    public void setPath(String path) {
        String old = getPath();
        stepConfig.setPath(path);
        notifyPropertyChanged("path", old, path);
    }

    public int getTimeout() {
        return stepConfig.getTimeout();
    }

    public void setTimeout(int timeout) {
        int old = getTimeout();
        stepConfig.setTimeout(timeout);
        notifyPropertyChanged("timeout", old, timeout);
    }

    public String getQuery() {
        return stepConfig.getQuery();
    }

    public void setQuery(String query) {
        String old = getQuery();
        stepConfig.setQuery(query);
        notifyPropertyChanged("query", old, query);
    }

    public String getMatch() {
        return stepConfig.getMatch();
    }

    public void setMatch(String match) {
        String old = getMatch();
        stepConfig.setMatch(match);
        notifyPropertyChanged("match", old, match);
    }

    public String getResponseContent() {
        return stepConfig.getResponse().getResponseContent();
    }

    public void setResponseContent(String content) {
        String old = getResponseContent();
        stepConfig.getResponse().setResponseContent(content);
        notifyPropertyChanged("responseContent", old, content);
    }

    public MockStepResult getLastResult() {
        return lastResult;
    }

    private boolean matches(String content) {
        if (StringUtils.isNullOrEmpty(getQuery())) {
            return true;
        }
        try {
            String value = XmlUtils.getXPathValue(content, getQuery());
            return getMatch() == null ? value != null : getMatch().equals(value);
        } catch (Exception e) {
            return false;
        }
    }

    public TestStepResult run(TestCaseRunner testRunner, final TestCaseRunContext runContext) {
        final WsdlTestStepResult result = new WsdlTestStepResult(this);
        final CountDownLatch received = new CountDownLatch(1);
        final String path = getPath();
        Server server = new Server(getPort());
        server.setHandler(new AbstractHandler() {
            public void handle(String target, HttpServletRequest request, HttpServletResponse response, int dispatch)
                    throws IOException {
                String content = IOUtils.toString(request.getInputStream(), "UTF-8");
                ((Request) request).setHandled(true);
                if (!target.equals(path) || received.getCount() == 0 || !matches(content)) {
                    response.sendError(HttpServletResponse.SC_NOT_FOUND);
                    return;
                }
                String responseContent = runContext.expand(getResponseContent());
                response.setContentType("text/xml;charset=UTF-8");
                response.getWriter().write(responseContent == null ? "" : responseContent);
                response.flushBuffer();
                lastResult = new MockStepResult(new MockStepRequest(content), responseContent);
                setPropertyValue("Request", content);
                setPropertyValue("Response", responseContent);
                received.countDown();
            }
        });
        result.startTimer();
        try {
            server.start();
            boolean ok;
            if (getTimeout() > 0) {
                ok = received.await(getTimeout(), TimeUnit.MILLISECONDS);
            } else {
                received.await();
                ok = true;
            }
            if (ok) {
                result.setStatus(TestStepResult.TestStepStatus.OK);
                result.addMessage("Received request on port " + getPort() + path);
            } else {
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
                result.addMessage("Timeout waiting for request on port " + getPort() + path);
            }
        } catch (Exception e) {
            result.setError(e);
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
        } finally {
            try {
                server.stop();
            } catch (Exception e) {
                result.addMessage("Failed to stop mock: " + e);
            }
            result.stopTimer();
        }
        return result;
    }

    public static class MockStepResult {
        private final MockStepRequest mockRequest;
        private final String responseContent;

        MockStepResult(MockStepRequest mockRequest, String responseContent) {
            this.mockRequest = mockRequest;
            this.responseContent = responseContent;
        }

        public MockStepRequest getMockRequest() {
            return mockRequest;
        }

        public String getResponseContent() {
            return responseContent;
        }
    }

    public static class MockStepRequest {
        private final String requestContent;

        MockStepRequest(String requestContent) {
            this.requestContent = requestContent;
        }

        public String getRequestContent() {
            return requestContent;
        }
    }
}
