/*
 * Copies a request's content into chosen test request steps that use the same operation. After a
 * license check, it walks every test suite and test case in the project and collects the matching
 * steps under readable labels. The user then picks targets and options in a cached form dialog.
 * Each chosen step can be backed up first, then gets overwritten or merged content, and the
 * updated steps can be listed in a desktop panel at the end.
 */
package com.eviware.soapui.impl.wsdl.actions.request;

import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.ProHelpUrls;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.components.ModelItemListDesktopPanel;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.xml.XmlUtils;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AField.AFieldType;
import com.eviware.x.form.support.AForm;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyRequestToTestRequestsAction extends AbstractSoapUIAction<WsdlRequest> {
    public static final String SOAPUI_ACTION_ID = "CopyRequestToTestRequestsAction";
    /**
     * Built on first use and reused, so options and choices from an earlier run stay in the form
     * unless they are reset.
     */
    private XFormDialog dialog;

    public CopyRequestToTestRequestsAction() {
        super("Copy to Requests", "Copies/Merges the contents of this request to all Requests with the same operation");
    }

    @Override
    public void perform(WsdlRequest request, Object param) {
        // Goes on only if a valid license exists or the license entry action returns true;
        // otherwise nothing happens.
        if (SoapUIPro.isValidLicensePresent() || EnterMissingLicenseAction.perform()) {
            if (dialog == null) {
                dialog = ADialogBuilder.buildDialog(Form.class);
            }

            StringList optionList = new StringList();
            Map<String, WsdlTestRequestStep> optionMap = new HashMap<String, WsdlTestRequestStep>();

            for (TestSuite testSuite : request.getOperation().getInterface().getProject().getTestSuiteList()) {
                for (TestCase testCase : testSuite.getTestCaseList()) {
                    for (WsdlTestRequestStep testRequestStep : testCase.getTestStepsOfType(WsdlTestRequestStep.class)) {
                        // Compares operations by reference, so only steps bound to this exact
                        // operation object match.
                        if (testRequestStep.getTestRequest().getOperation() == request.getOperation()) {
                            // Builds a label such as "Login (Suite1:Case1)" from step "Login" in
                            // test case "Case1" of suite "Suite1"; optionMap maps this label back
                            // to the step.
                            String optionName = testRequestStep.getName() + " (" + testSuite.getName() + ":"
                                    + testCase.getName() + ")";
                            optionList.add(optionName);
                            optionMap.put(optionName, testRequestStep);
                        }
                    }
                }
            }

            if (optionList.isEmpty()) {
                UISupport.showErrorMessage("There are no Requests to copy to");
                return;
            }

            dialog.setOptions(Form.TEST_REQUESTS, optionList.toArray());
            // Returns if the dialog is cancelled (show returns false).
            if (!dialog.show()) {
                return;
            }

            Object[] values = ((XFormOptionsField) dialog.getFormField(Form.TEST_REQUESTS)).getSelectedOptions();
            if (values.length == 0) {
                UISupport.showErrorMessage("No Requests have been selected");
                return;
            }

            List<ModelItem> updated = new ArrayList<ModelItem>();

            for (Object value : values) {
                // Reads the source content again for each target, so a merge done for one target
                // never carries over to the next.
                String requestContent = request.getRequestContent();
                WsdlTestRequestStep testRequestStep = optionMap.get(value);
                WsdlTestRequest testRequest = testRequestStep.getTestRequest();

                // "Overwrite" matches neither branch and copies the source unchanged; "Update"
                // passes the source content first and the target's second to transferValues, and
                // "Keep Existing" swaps the two.
                if (dialog.getValue(Form.MODE).equals("Update")) {
                    requestContent = XmlUtils.transferValues(requestContent, testRequest.getRequestContent());
                } else if (dialog.getValue(Form.MODE).equals("Keep Existing")) {
                    requestContent = XmlUtils.transferValues(testRequest.getRequestContent(), requestContent);
                }

                if (dialog.getBooleanValue(Form.CREATE_BACKUPS)) {
                    // The backup is imported into the step's own test case under a name such as
                    // "Backup of [Login]", with -1 as position, then disabled.
                    WsdlTestStep backup = testRequestStep.getTestCase().importTestStep(testRequestStep,
                            "Backup of [" + testRequestStep.getName() + "]", -1, true);
                    backup.setDisabled(true);
                }

                // The content is set after any backup is made, so the backup holds the step as it
                // was before.
                testRequest.setRequestContent(requestContent);
                updated.add(testRequestStep);
            }

            // The count is the number of selected targets, e.g. 3 selected steps give "Request
            // copied to 3 Requests".
            UISupport.showInfoMessage("Request copied to " + values.length + " Requests");
            if (dialog.getBooleanValue(Form.OPEN_REQUESTS)) {
                UISupport.showDesktopPanel(new ModelItemListDesktopPanel("Updated Requests",
                        "The following Requests where updated", updated.toArray(new ModelItem[updated.size()])));
            }
        }
    }

    /**
     * The string constants below are the keys passed to getValue, getBooleanValue and getFormField
     * in perform, and each equals its field's annotated name.
     */
    @AForm(name = "Copy to Requests", description = "Specify target TestRequests and options", helpUrl = ProHelpUrls.COPYREQUESTTOTESTREQUESTS_HELP_URL, icon = "/applications-system.png")
    protected interface Form {
        /**
         * perform compares against these exact strings, so renaming a value here changes which
         * branch it takes.
         */
        @AField(name = "Mode", description = "Merge with existing requests instead of copy", type = AFieldType.ENUMERATION, values = {
                "Overwrite", "Update", "Keep Existing" })
        public final static String MODE = "Mode";

        @AField(name = "Requests", description = "Select target Requests", type = AFieldType.MULTILIST)
        public final static String TEST_REQUESTS = "Requests";

        @AField(name = "Create Backups", description = "Create backups of updated requests", type = AFieldType.BOOLEAN)
        public final static String CREATE_BACKUPS = "Create Backups";

        @AField(name = "Open Requests", description = "Opens a list of updated requests", type = AFieldType.BOOLEAN)
        public final static String OPEN_REQUESTS = "Open Requests";
    }
}
