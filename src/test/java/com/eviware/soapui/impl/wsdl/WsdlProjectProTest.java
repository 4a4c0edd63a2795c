/*
 * Checks that projects created through the factory registered under "wsdl" come back from disk
 * with their contents and Pro types. Each test builds the same sample project with
 * createShopProject, saves it with saveAs, then reads it again through open, which goes to the
 * same factory. The @Before method must run first, so that the factory lookup finds the Pro
 * factory and soapui.home points at the per-test temporary folder. Saving is exercised as a single
 * XML file, as a composite folder, through the workspace import action, and with a project
 * password set.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.ProImportWsdlProjectAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;

import java.beans.PropertyChangeEvent;
import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WsdlProjectProTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs before every test, because the TemporaryFolder rule gives each test a fresh root.
     */
    @Before
    public void registerFactoryAsTheStartDoes() {
        System.setProperty("soapui.home", folder.getRoot().getPath());
        // Replaces whatever factory is registered for "wsdl", so every open call in this class
        // yields a WsdlProjectPro and the cast in open succeeds.
        ProjectFactoryRegistry.registrerProjectFactory("wsdl", new WsdlProjectProFactory());
    }

    /**
     * A null path creates an empty unsaved project, and a file or folder path loads that project
     * from disk.
     */
    private WsdlProjectPro open(String path) {
        return (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(path, null);
    }

    /**
     * Builds the fixture the tests compare against: one project property, a script library, suite
     * Orders with case Create holding a properties step Input where id=42, and an empty suite
     * Billing, in that order.
     */
    private WsdlProjectPro createShopProject() {
        WsdlProjectPro project = open(null);
        project.setName("Shop");
        project.setScriptLibrary("/scripts");
        project.addProperty("host").setValue("localhost");
        WsdlTestCase testCase = project.addNewTestSuite("Orders").addNewTestCase("Create");
        testCase.addTestStep(WsdlPropertiesTestStep.TYPE, "Input").addProperty("id").setValue("42");
        project.addNewTestSuite("Billing");
        return project;
    }

    @Test
    public void savedProjectOpensAgainWithSuitesCasesStepsPropertiesAndScriptLibrary() throws Exception {
        File file = new File(folder.getRoot(), "Shop-soapui-project.xml");
        WsdlProjectPro saved = createShopProject();
        // Added only to this copy, so reading it back shows that environments are saved with the
        // project.
        saved.addNewEnvironment("Staging");
        saved.saveAs(file.getPath());

        WsdlProjectPro project = open(file.getPath());
        assertTrue(project.isOpen());
        assertEquals("Staging", project.getEnvironmentAt(0).getName());
        assertEquals("Shop", project.getName());
        assertEquals("/scripts", project.getScriptLibrary());
        assertEquals("localhost", project.getPropertyValue("host"));
        assertEquals(2, project.getTestSuiteCount());
        // The loader must produce the Pro subclasses for suites and cases, not only the base
        // types.
        assertTrue(project.getTestSuiteAt(0) instanceof WsdlTestSuitePro);
        WsdlTestCase testCase = project.getTestSuiteByName("Orders").getTestCaseByName("Create");
        assertTrue(testCase instanceof WsdlTestCasePro);
        WsdlTestStep step = testCase.getTestStepByName("Input");
        assertTrue(step instanceof WsdlPropertiesTestStep);
        assertEquals("42", step.getPropertyValue("id"));
        // A project saved to a single .xml file reopens as non-composite.
        assertFalse(project.isComposite());
    }

    @Test
    public void compositeProjectIsSavedAsFolderAndReopened() throws Exception {
        WsdlProjectPro project = createShopProject();
        // In composite mode saveAs takes a folder path and writes suites and cases as files
        // beneath it.
        project.setComposite(true);
        File dir = new File(folder.getRoot(), "Shop-soapui-project");
        project.saveAs(dir.getPath());
        // Orders/Create.xml shows the layout: one directory per suite and one XML file per test
        // case, named after it. Billing has no cases but still gets its directory.
        assertTrue(new File(dir, "Orders/Create.xml").isFile());
        assertTrue(new File(dir, "Billing").isDirectory());

        // Opening the folder path restores composite mode and the suite order Orders, then
        // Billing.
        WsdlProjectPro reopened = open(dir.getPath());
        assertTrue(reopened.isComposite());
        assertEquals("/scripts", reopened.getScriptLibrary());
        assertEquals("Orders", reopened.getTestSuiteAt(0).getName());
        assertEquals("Billing", reopened.getTestSuiteAt(1).getName());
        assertEquals("42", reopened.getTestSuiteByName("Orders").getTestCaseByName("Create")
                .getTestStepByName("Input").getPropertyValue("id"));
    }

    @Test
    public void importActionOpensProjectFileAsProProjectInWorkspace() throws Exception {
        File file = new File(folder.getRoot(), "Shop-soapui-project.xml");
        createShopProject().saveAs(file.getPath());
        // A fresh workspace backed by a file in the temporary folder, so its project list starts
        // empty.
        WorkspaceImpl workspace = new WorkspaceImpl(new File(folder.getRoot(), "workspace.xml").getPath());

        // Import must add exactly one project, and it must be a WsdlProjectPro, since the cast
        // below would throw otherwise.
        new ProImportWsdlProjectAction().perform(workspace, file.getPath());

        assertEquals(1, workspace.getProjectList().size());
        WsdlProjectPro project = (WsdlProjectPro) workspace.getProjectList().get(0);
        assertEquals("Shop", project.getName());
        assertEquals(2, project.getTestSuiteCount());
    }

    @Test
    public void encryptedProjectStaysSingleFileWhenMadeComposite() throws Exception {
        WsdlProjectPro project = createShopProject();
        File file = new File(folder.getRoot(), "Shop-soapui-project.xml");
        // Saved first so the project has a file path to compare against later.
        project.saveAs(file.getPath());
        // Delivers a projectPassword change straight to the project's listener, which is the event
        // this test relies on to make the project encrypted.
        project.propertyChange(new PropertyChangeEvent(project, "projectPassword", null, "secret"));

        project.setComposite(true);

        // The request to go composite is refused: the flag stays off and the path still names the
        // single file.
        assertFalse(project.isComposite());
        assertEquals(file.getAbsolutePath(), project.getPath());
    }
}
