/*
 * Checks the requirements panel against its project's requirement list. Requirements are added,
 * edited, linked, unlinked, exported and imported through the panel, then checked in the panel's
 * table and links models. They are checked again after the project is saved to the temporary
 * folder and opened as a new object. Setup registers the factory that open() looks up, so every
 * test depends on it running first. A panel built with a test case rather than null lists the
 * requirements linked to that case, and one added through it is listed there too.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import au.com.bytecode.opencsv.CSVReader;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.project.RequirementsManager;
import com.eviware.soapui.impl.wsdl.project.WsdlRequirement;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;

import java.io.File;
import java.io.FileReader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class RequirementsPanelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void registerFactoryAsTheStartDoes() {
        System.setProperty("soapui.home", folder.getRoot().getPath());
        // Registered before each test so the "wsdl" lookup in open() returns this factory, whose
        // projects the cast there expects.
        ProjectFactoryRegistry.registrerProjectFactory("wsdl", new WsdlProjectProFactory());
    }

    private WsdlProjectPro open(String path) {
        return (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(path, null);
    }

    /**
     * Always writes the same file name, so a second call in one test overwrites the first. The
     * returned project is a separate object, so checks on it see only what was saved.
     */
    private WsdlProjectPro saveAndReopen(WsdlProjectPro project) throws Exception {
        File file = new File(folder.getRoot(), "p-soapui-project.xml");
        project.saveAs(file.getPath());
        return open(file.getPath());
    }

    @Test
    public void tabAddsEditsAndRemovesRequirementsInTheProjectsOneCache() throws Exception {
        WsdlProjectPro project = open(null);
        RequirementsPanel panel = new RequirementsPanel(project, null);
        WsdlRequirement first = panel.addRequirement("R1");
        WsdlRequirement second = panel.addRequirement("R2");
        // The static manager accessor, and project.getRequirements() below, remove requirements
        // without going through the panel. The panel's rows still change, because all three use
        // the same requirement collection.
        RequirementsManager.getRequirements(project).removeRequirement(second);
        panel.addRequirement("R3");
        project.getRequirements().removeRequirement(first);
        // With R1 and R2 removed, R3 is the only requirement left and sits in row 0; column 0
        // shows the id.
        assertEquals("R3", panel.tableModel.getValueAt(0, 0));

        // Column 1 edits the name in place, so the saved and reopened requirement reads R3 Logout.
        panel.tableModel.setValueAt("Logout", 0, 1);
        WsdlRequirement reloaded = saveAndReopen(project).getRequirements().getRequirementAt(0);
        assertEquals("R3 Logout", reloaded.getId() + " " + reloaded.getName());
        assertEquals(1, panel.tableModel.getRowCount());
    }

    @Test
    public void linksAndUnlinksTestCasesAndUrlsAndTestCaseTabShowsLinkedOnes() throws Exception {
        WsdlProjectPro project = open(null);
        WsdlTestCase login = project.addNewTestSuite("S").addNewTestCase("Login");
        WsdlTestCase logout = project.getTestSuiteByName("S").addNewTestCase("Logout");
        RequirementsPanel panel = new RequirementsPanel(project, null);
        WsdlRequirement requirement = panel.addRequirement("R1");
        panel.addRequirement("R2");
        panel.linkTestCase(requirement, login);
        panel.linkTestCase(requirement, logout);
        panel.addLink(requirement, "spec", "http://spec/1");
        panel.addLink(requirement, "old", "http://old");
        // unlink takes a position in the requirement's combined list of test cases and URLs.
        // Removing index 1 and then index 2 drops one test case and one URL, so after the reload
        // only Login and the spec link remain.
        panel.unlink(requirement, 1);
        panel.unlink(requirement, 2);

        RequirementsPanel testCaseTab = new RequirementsPanel(project, login);
        testCaseTab.addRequirement("R3");
        // R1 is linked to Login and R3 was added through the Login tab, while R2, never linked, is
        // left out, giving two rows with R1 first.
        assertEquals(2, testCaseTab.tableModel.getRowCount());
        assertEquals("R1", testCaseTab.tableModel.getValueAt(0, 0));
        assertEquals(0, new RequirementsPanel(project, logout).tableModel.getRowCount());

        WsdlProjectPro reopened = saveAndReopen(project);
        WsdlRequirement reloaded = reopened.getRequirements().getRequirementById("R1");
        assertEquals(1, reloaded.getTestCaseCount());
        assertEquals("Login", reloaded.getTestCaseAt(0).getName());
        assertEquals(1, reloaded.getLinkCount());
        assertEquals("spec http://spec/1", reloaded.getLinkLabelAt(0) + " " + reloaded.getLinkAt(0));
    }

    @Test
    public void selectedRequirementLinkedToTwoTestCasesShowsBothLinks() {
        WsdlProjectPro project = open(null);
        WsdlTestCase login = project.addNewTestSuite("S").addNewTestCase("Login");
        RequirementsPanel panel = new RequirementsPanel(project, null);
        WsdlRequirement requirement = panel.addRequirement("R1");
        // Row 0 is selected before any link exists, so the links model must refresh as each test
        // case is linked, not only when the selection changes.
        panel.table.setRowSelectionInterval(0, 0);
        panel.linkTestCase(requirement, login);
        panel.linkTestCase(requirement, project.getTestSuiteByName("S").addNewTestCase("Logout"));
        assertEquals("[TestCase: Login, TestCase: Logout]", panel.linksModel.toString());
    }

    @Test
    public void exportedCsvImportsIntoAnotherProjectWithLinksAndLineBreaks() throws Exception {
        WsdlProjectPro project = open(null);
        WsdlTestCase login = project.addNewTestSuite("S").addNewTestCase("Login");
        RequirementsPanel panel = new RequirementsPanel(project, login);
        WsdlRequirement requirement = panel.addRequirement("R1");
        panel.tableModel.setValueAt("Sign in, fast", 0, 1);
        // The name holds a comma, and column 4, the details, holds a line break and quotes. The
        // export must quote these so the record keeps its seven fields and the import restores
        // them unchanged.
        panel.tableModel.setValueAt("1\n\"2\"", 0, 4);
        panel.addLink(requirement, "spec", "http://spec/1");
        File csv = new File(folder.getRoot(), "requirements.csv");
        assertEquals(1, panel.exportRequirements(csv));
        assertEquals(7, new CSVReader(new FileReader(csv)).readNext().length);

        WsdlProjectPro other = open(null);
        WsdlTestCase otherLogin = other.addNewTestSuite("S").addNewTestCase("Login");
        RequirementsPanel otherPanel = new RequirementsPanel(other, otherLogin);
        // The second project has its own suite S with a Login case, and after import R1 is linked
        // to that Login and keeps its URL.
        assertEquals(1, otherPanel.importRequirements(csv));

        WsdlRequirement imported = saveAndReopen(other).getRequirements().getRequirementById("R1");
        assertEquals("Sign in, fast 1\n\"2\"", imported.getName() + " " + imported.getDetails());
        assertEquals("Login", imported.getTestCaseAt(0).getName());
        assertEquals("http://spec/1", imported.getLinkAt(0));
    }
}
