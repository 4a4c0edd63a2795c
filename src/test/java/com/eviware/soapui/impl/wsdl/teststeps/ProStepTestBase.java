/*
 * Gives step test classes one started core per JVM and each test a new project with a suite and a
 * case. Subclasses add steps with load() or addTestStep, run the case with run(), and open a
 * step's desktop panel with panel().
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.google.inject.Guice;
import com.welvitro.ready.license.LicenseInitializerModule;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

public abstract class ProStepTestBase {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static SoapUIPro.SoapUIProCore core;
    protected WsdlProjectPro project;
    protected WsdlTestCase testCase;

    @BeforeClass
    public static void startCoreAsTheProgramDoes() throws Exception {
        // The core is static, so only the first test class creates the home and license folders,
        // then builds, installs and starts the core with a workspace file; later classes reuse it.
        if (core == null) {
            System.setProperty("soapui.home", folder.newFolder("home").getPath());
            System.setProperty("readyapi.license.dir", folder.newFolder("licenses").getPath());
            core = new SoapUIPro.SoapUIProCore(Guice.createInjector(new LicenseInitializerModule()), false,
                    new File(folder.getRoot(), "soapui-settings.xml").getPath());
            SoapUI.setSoapUICore(core);
            core.afterStartup(new WorkspaceImpl(new File(folder.getRoot(), "workspace.xml").getPath()));
        }
    }

    @Before
    public void newTestCase() {
        project = (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(null, null);
        testCase = project.addNewTestSuite("Suite").addNewTestCase("Case");
    }

    /**
     * Turns "<step ...>" into an xml-fragment declaring the con namespace, so the con: config
     * elements parse, then inserts the step after all existing ones. The cast to T is unchecked,
     * so a wrong type fails at the caller.
     */
    protected <T extends WsdlTestStep> T load(String xml) throws Exception {
        return (T) testCase.insertTestStep(TestStepConfig.Factory.parse(
                xml.replace("<step ", "<xml-fragment xmlns:con=\"http://eviware.com/soapui/config\" ").replace("</step>", "</xml-fragment>")),
                testCase.getTestStepCount());
    }

    protected WsdlTestCaseRunner run() {
        WsdlTestCaseRunner runner = new WsdlTestCaseRunner(testCase, null);
        // Callers read the status right after run() returns, relying on start(false) to have
        // completed the run.
        runner.start(false);
        return runner;
    }

    /**
     * The builder registered for the item's type builds the panel; the cast to T is unchecked.
     */
    protected static <T extends DesktopPanel> T panel(ModelItem item) {
        return (T) PanelBuilderRegistry.getPanelBuilder(item).buildDesktopPanel(item);
    }
}
