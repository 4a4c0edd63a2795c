// Stand-in for the platform's servlet that answers a web application's requests with the mock services of its packed project.
package com.eviware.soapui.mockaswar;

import com.eviware.soapui.DefaultSoapUICore;
import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunner;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.monitor.MockEngine;
import com.eviware.soapui.support.SoapUIException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;

public class MockAsWarServlet extends HttpServlet {
    protected WsdlProject project;
    protected final Logger logger = Logger.getLogger(MockAsWarServlet.class);
    private MockAsWarCoreInterface mockCore;

    public void init() throws ServletException {
        try {
            initProject(initMockServiceParameters());
            MockEngine engine = ((DefaultSoapUICore) SoapUI.getSoapUICore()).getMockEngine();
            List<MockService> mockServices = project.getMockServiceList();
            mockServices.addAll(project.getRestMockServiceList());
            for (MockService mockService : mockServices) {
                engine.startMockService(new WsdlMockRunner((AbstractMockService<?, ?>) mockService));
            }
            mockCore = (MockAsWarCoreInterface) engine;
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    /**
     * Only the projectFile init parameter is read here, while the platform's servlet also reads
     * its settings, listener and web interface parameters.
     */
    protected String initMockServiceParameters() {
        if (!(SoapUI.getSoapUICore() instanceof DefaultSoapUICore)) {
            SoapUI.setSoapUICore(new DefaultSoapUICore(), true);
        }
        return getServletContext().getRealPath(getInitParameter("projectFile"));
    }

    protected void initProject(String projectFileName) throws XmlException, IOException, SoapUIException {
        project = new WsdlProject(projectFileName, null);
    }

    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        try {
            mockCore.dispatchRequest(request, response);
        } catch (DispatchException e) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
        }
    }

    public void destroy() {
        mockCore.stop();
    }

    public interface MockAsWarCoreInterface {
        void dispatchRequest(HttpServletRequest request, HttpServletResponse response) throws DispatchException, IOException;

        void stop();
    }

    public static class MockServletSoapUICore implements MockAsWarCoreInterface, MockEngine {
        private final List<MockRunner> runners = new CopyOnWriteArrayList<MockRunner>();

        public MockServletSoapUICore(ServletContext servletContext) {
        }

        /**
         * Both constructors ignore their arguments in this stub, whereas the platform's core loads
         * its settings from the given settings file.
         */
        public MockServletSoapUICore(ServletContext servletContext, String settingsFile) {
        }

        public void dispatchRequest(HttpServletRequest request, HttpServletResponse response) throws DispatchException, IOException {
            for (MockRunner runner : runners) {
                WsdlMockRunner mockRunner = (WsdlMockRunner) runner;
                String path = mockRunner.getMockService().getPath();
                if (path == null || request.getRequestURI().startsWith(path)) {
                    mockRunner.dispatchRequest(request, response);
                    return;
                }
            }
            throw new DispatchException("No mock service at " + request.getRequestURI());
        }

        public void stop() {
            runners.clear();
        }

        public MockRunner[] getMockRunners() {
            return runners.toArray(new MockRunner[runners.size()]);
        }

        public boolean hasRunningMock(MockService mockService) {
            for (MockRunner runner : runners) {
                if (((WsdlMockRunner) runner).getMockService() == mockService) {
                    return true;
                }
            }
            return false;
        }

        public void startMockService(MockRunner mockRunner) {
            runners.add(mockRunner);
        }

        public void stopMockService(MockRunner mockRunner) {
            runners.remove(mockRunner);
        }
    }
}
