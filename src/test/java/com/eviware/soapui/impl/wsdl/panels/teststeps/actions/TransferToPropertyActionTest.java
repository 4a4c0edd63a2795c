/*
 * Checks the outline editor's "Transfer from Property" popup action on a REST test step. The test
 * builds a POST request, a transfer step Copy, a properties step Input whose id is 42, and a REST
 * test step after them. It selects the //id node in the outline and runs the action. The dialog,
 * not shown when headless, must propose Copy and the transfer name id, and createTransfer must add
 * one transfer from Input.id into the REST step without adding a step.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.support.editor.views.xml.outline.TestRequestXmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;
import com.eviware.soapui.support.types.StringToStringMap;

import java.awt.Component;

import javax.swing.JMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TransferToPropertyActionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void outlineTransferFromPropertyFillsTheEarlierTransferStepAtIndexZero() throws Exception {
        System.setProperty("soapui.home", folder.getRoot().getPath());
        WsdlProject project = new WsdlProject((WorkspaceImpl) null);
        RestService service = (RestService) project.addNewInterface("Shop", RestService.TYPE);
        service.addEndpoint("http://localhost:8080");
        RestRequest request = service.addNewResource("orders", "/orders")
                .addNewMethod("Post", RestRequestInterface.HttpMethod.POST).addNewRequest("Request 1");
        WsdlTestCase testCase = project.addNewTestSuite("Suite").addNewTestCase("Case");
        PropertyTransfersTestStep transfers = (PropertyTransfersTestStep) testCase.addTestStep(PropertyTransfersTestStep.TYPE, "Copy");
        ((WsdlPropertiesTestStep) testCase.addTestStep(WsdlPropertiesTestStep.TYPE, "Input")).addProperty("id").setValue("42");
        // Index -1 is used here to place the REST step after Copy and Input, so Copy at index zero
        // is the earlier transfer step the dialog should pick.
        RestTestRequestStep step = (RestTestRequestStep) testCase.insertTestStep(RestRequestStepFactory.createConfig(request, "Post"), -1);

        // The licensed path of the outline factory builds this view for a test step's request.
        TestRequestXmlOutlineEditorView outline = new TestRequestXmlOutlineEditorView(new XmlEditor<XmlDocument>(
                new DefaultXmlDocument("<order><id>0</id></order>")), step.getTestRequest());
        // The editor document holds a single id element, and the first node matching //id becomes
        // the transfer target.
        outline.selectNode(((XmlObjectTreeModel) outline.getOutlineTable().getOutlineTreeModel()).selectTreeNodes("//id")[0]);
        TransferToPropertyAction action = null;
        // Popup items are matched by label; if none matches, action stays null and actionPerformed
        // throws NullPointerException.
        for (Component item : outline.getOutlineTable().getComponentPopupMenu().getComponents()) {
            if ("Transfer from Property".equals(((JMenuItem) item).getText())) {
                action = (TransferToPropertyAction) ((JMenuItem) item).getAction();
            }
        }
        action.actionPerformed(null);

        // Headless, the dialog is not shown; it holds the values it was filled with.
        StringToStringMap values = action.dialog.getValues();
        assertEquals("Copy", values.get("Property Transfer"));
        assertEquals("id", values.get("Transfer Name"));
        // The source fields and options are filled into the map the dialog returned, which
        // createTransfer reads.
        values.put("Source Step", "Input");
        values.put("Source Property", "id");
        values.put("Create Property-Expansion", "false");
        values.put("Open Editor", "false");
        assertTrue(action.createTransfer(values));

        assertEquals(1, transfers.getTransferCount());
        PropertyTransfer transfer = transfers.getTransferByName("id");
        assertEquals("Input", transfer.getSourceStepName());
        assertEquals("id", transfer.getSourcePropertyName());
        assertEquals("Post", transfer.getTargetStepName());
        // Only containment of id is checked, with the path as the failure message, so any path
        // form naming the element passes.
        assertTrue(transfer.getTargetPath(), transfer.getTargetPath().contains("id"));
        // Copy, Input and the REST step make three; a fourth would mean a new transfer step was
        // created instead of Copy being filled.
        assertFalse(testCase.getTestStepCount() > 3);
    }
}
