/*
 * Builds a property transfer from the node selected in an XML outline editor to a property of
 * another test step in the same test case. An entry call resolves the selected node, optionally
 * lets the user pick a target path inside the target property's content, then fills and shows a
 * lazily built options dialog. On OK, the form values become a transfer inside an existing or
 * newly inserted transfer step. The dialog is built once and reused, so each call resets the path
 * languages and target content it shares with the two path-picker buttons, and refreshes the combo
 * box options from the current test case.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.panels.teststeps.PropertyTransfersDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.JComponentFormField;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class TransferFromPropertyAction extends AbstractPropertyTransferAction {
    /**
     * Node captured by the latest createTransfer call; createDialogValues reads its name and path
     * expression to prefill "Transfer Name" and "Source Path".
     */
    private OutlineTreeNode selectedNode;
    /**
     * Step the transfer reads from; its test case supplies every step list and lookup here, so it
     * must be set before any dialog or transfer method runs.
     */
    private WsdlTestStep sourceStep;
    /**
     * Raw value of the chosen target property, kept so the target path button can reopen the path
     * picker on the same content after the dialog is shown.
     */
    private String targetContent;

    public TransferFromPropertyAction(WsdlTestStep sourceStep, XmlOutlineEditorView outlineEditor) {
        super(outlineEditor);
        this.sourceStep = sourceStep;
    }

    public void setSourceStep(WsdlTestStep sourceStep) {
        this.sourceStep = sourceStep;
    }

    /**
     * Menu entry point: with no selected node nothing happens; otherwise the dialog opens with no
     * preset target step or property.
     */
    public void actionPerformed(ActionEvent e) {
        OutlineTreeNode ctn = getSelectedNode();
        if (ctn == null)
            return;

        createTransfer(ctn, null, null);
    }

    /**
     * Programmatic entry point that presets the target step and property; it returns false when no
     * node is selected, the path pick fails or the dialog is cancelled.
     */
    public boolean createTransfer(String targetStepName, String targetPropertyName) {
        OutlineTreeNode ctn = getSelectedNode();
        if (ctn == null)
            return false;

        return createTransfer(ctn, targetStepName, targetPropertyName);
    }

    protected boolean createTransfer(OutlineTreeNode ctn, String targetStepName, String targetPropertyName) {
        if (dialog == null) {
            buildDialog();
        }

        // These shared fields are reset on every call because the dialog is reused; stale
        // languages or content from a previous run would otherwise be written into the new
        // transfer.
        this.selectedNode = ctn;
        String targetPath = null;
        sourcePathLanguage = ctn.getDefaultPathLanguage();
        targetPathLanguage = null;
        targetContent = null;

        // The target path is preselected only when both a source step and a property name are
        // given; the step is looked up by targetStepName in the same test case.
        if (sourceStep != null && targetPropertyName != null) {
            WsdlTestCase testCase = sourceStep.getTestCase();
            WsdlTestStep testStep = testCase.getTestStepByName(targetStepName);

            try {
                // let the user pick a target path in the property content
                targetContent = testStep.getPropertyValue(targetPropertyName);
                targetPathLanguage = PathLanguage.forContent(targetContent);

                if (targetPathLanguage != null) {
                    targetPath = NodePathSelectDialog.selectNodePath("Select " + targetPathLanguage, "Select target "
                            + targetPathLanguage + " for property transfer", targetContent, null, targetPathLanguage);
                }
            } catch (Exception ex) {
                SoapUI.logError(ex);
                UISupport.showErrorMessage("Could not select path");
                return false;
            }
        }

        // The returned map holds the form values; only the OK button leads to a transfer being
        // created.
        StringToStringMap values = createDialogValues(targetStepName, targetPropertyName, targetPath);
        StringToStringMap result = dialog.show(values);
        if (dialog.getReturnValue() == XFormDialog.OK_OPTION) {
            return createTransfer(result);
        }

        return false;
    }

    /**
     * Turns confirmed form values into a transfer, creating the transfer step, the target step and
     * the target property when they do not yet exist.
     */
    protected boolean createTransfer(StringToStringMap result) {
        String transferStepName = result.get("Property Transfer");
        WsdlTestCase testCase = sourceStep.getTestCase();
        // get or create step
        PropertyTransfersTestStep transferStep = "<create>".equals(transferStepName) ? null
                : (PropertyTransfersTestStep) testCase.getTestStepByName(transferStepName);

        if (transferStep == null) {
            // Picks the first free numbered name, e.g. with "PropertyTransfer 1" and
            // "PropertyTransfer 2" present, cnt ends at 3 and the new step is "PropertyTransfer
            // 3".
            int cnt = 1;
            String newStepName = "PropertyTransfer " + cnt;
            while (testCase.getTestStepByName(newStepName) != null) {
                newStepName = "PropertyTransfer " + (++cnt);
            }

            // The new transfer step goes directly after the source step, e.g. a source at index 4
            // gives a transfer step at index 5, so it runs after the source produced its value.
            transferStep = (PropertyTransfersTestStep) testCase.insertTestStep(
                    "transfer", newStepName,
                    testCase.getIndexOfTestStep(sourceStep) + 1);
        }

        // Reached when the insert above gives no step.
        if (transferStep == null) {
            UISupport.showErrorMessage("Missing transfer step [" + transferStepName + "]");
            return false;
        }

        // get or create transfer
        String transferName = result.get("Transfer Name");
        // A transfer with this name in the chosen step is reused and overwritten, not duplicated.
        PropertyTransfer transfer = transferStep.getTransferByName(transferName);
        if (transfer == null) {
            transfer = transferStep.addTransfer(transferName);
        }

        transfer.setSourceStepName(sourceStep.getName());
        // The source property is always the source step's default one; the selected node only
        // contributes the path within it.
        transfer.setSourcePropertyName(sourceStep.getDefaultSourcePropertyName());
        transfer.setSourcePath(result.get("Source Path"));
        transfer.setSourcePathLanguage(sourcePathLanguage);

        transferStepName = result.get("Target Step");
        transfer.setTargetStepName(transferStepName);
        if (targetPathLanguage != null)
            transfer.setTargetPathLanguage(targetPathLanguage);

        // get or create target step and property
        TestStep step = testCase.getTestStepByName(transferStepName);
        if (step == null) {
            step = testCase.insertTestStep("properties", transferStepName, 0);
        }

        String propertyName = result.get("Target Property");
        // Only properties steps get a missing property added; other step types keep their fixed
        // property set and the name is stored on the transfer as entered.
        if (step.getProperty(propertyName) == null && step instanceof WsdlPropertiesTestStep) {
            ((WsdlPropertiesTestStep) step).addProperty(propertyName);
        }

        transfer.setTargetPropertyName(propertyName);
        transfer.setTargetPath(result.get("Target Path"));
        if (targetPathLanguage != null)
            transfer.setTargetPathLanguage(targetPathLanguage);

        if (result.getBoolean("Open Editor")) {
            // The panel shown for a transfer step is cast so the new transfer can be selected in
            // it.
            PropertyTransfersDesktopPanel desktopPanel = (PropertyTransfersDesktopPanel) UISupport
                    .showDesktopPanel(transferStep);
            desktopPanel.selectTransfer(transfer);
        }

        return true;
    }

    private StringToStringMap createDialogValues(String targetStepName, String targetPropertyName, String targetPath) {
        StringToStringMap values = new StringToStringMap();

        // Options are refreshed on every show because steps and transfers may have changed since
        // the dialog was built; they are set before the values so the preset names can match an
        // option.
        dialog.setOptions("Target Step", getTargetStepOptions());
        dialog.setOptions("Target Property", getTargetPropertyOptions());
        dialog.setOptions("Property Transfer", getPropertyTransferOptions());

        values.put("Target Step", targetStepName);
        values.put("Target Property", targetPropertyName);
        values.put("Target Path", targetPath);

        String stepName = findFollowingTransferStepName();
        // Defaults to the nearest following transfer step, falling back to creating a new one.
        values.put("Property Transfer", stepName == null ? "<create>" : stepName);
        values.put("Transfer Name", selectedNode.getNodeName());
        values.put("Source Path", selectedNode.getPathExpression());

        return values;
    }

    /**
     * Scans only steps after the source, e.g. a source at index 2 of 6 steps checks indexes 3 to 5
     * and returns the first transfer step found.
     */
    private String findFollowingTransferStepName() {
        WsdlTestCase testCase = sourceStep.getTestCase();
        int ix = testCase.getIndexOfTestStep(sourceStep);
        while (++ix < testCase.getTestStepCount()) {
            if (testCase.getTestStepAt(ix) instanceof PropertyTransfersTestStep)
                return testCase.getTestStepAt(ix).getName();
        }

        return null;
    }

    public XmlOutlineEditorView getOutlineEditor() {
        return outlineEditor;
    }

    private void buildDialog() {
        // The combo option getters below run before dialog is assigned at the end of this method,
        // which is why several of them guard against a null dialog.
        XFormDialogBuilder builder = XFormFactory.createDialogBuilder("Transfer to Property");
        XForm mainForm = builder.createForm("Basic");

        mainForm.addComboBox("Target Step", getTargetStepOptions(), "Target step").addFormFieldListener(
                new XFormFieldListener() {
                    // Changing the target step reloads its property names into the "Target
                    // Property" combo box.
                    public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                        dialog.setOptions("Target Property", getTargetPropertyOptions());
                    }
                });

        mainForm.addComboBox("Target Property", getTargetPropertyOptions(), "Target property");
        mainForm.addComboBox("Transfer Name", getTransferNameOptions(), "Name of transfer");
        mainForm.addComboBox("Property Transfer", getPropertyTransferOptions(), "Property Transfer step to use")
                .addFormFieldListener(new XFormFieldListener() {
                    // Changing the transfer step reloads the names of the transfers it already
                    // contains.
                    public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                        dialog.setOptions("Transfer Name", getTransferNameOptions());
                    }
                });

        mainForm.addCheckBox("Open Editor", "Opens Property Transfer editor after finish");

        XForm advancedTargetForm = builder.createForm("Target Path");
        advancedTargetForm.addTextField("Target Path", "The target xpath expression", XForm.FieldType.TEXTAREA);
        advancedTargetForm.addComponent(null, new JComponentFormField(new JButton(new SelectTargetPathAction())));

        XForm advancedSourceForm = builder.createForm("Source Path");
        advancedSourceForm.addTextField("Source Path", "The source xpath expression", XForm.FieldType.TEXTAREA);
        advancedSourceForm.addComponent(null, new JComponentFormField(new JButton(new SelectSourcePathAction())));

        dialog = builder.buildDialog(builder.buildOkCancelHelpActions("http://readyapi.welvitro.com/structure/steps/property/transfer/step"),
                "Specify options for property transfer", UISupport.OPTIONS_ICON);
    }

    /**
     * A single-element array holds one null entry, giving an empty combo box when no dialog exists
     * or no existing transfer step is selected, including the "<create>" choice.
     */
    private Object[] getTransferNameOptions() {
        if (dialog == null)
            return new Object[1];

        String selectedProperty = dialog.getValues().get("Property Transfer");
        PropertyTransfersTestStep transferStep = (PropertyTransfersTestStep) sourceStep.getTestCase().getTestStepByName(
                selectedProperty);
        if (transferStep == null)
            return new Object[1];

        StringList list = new StringList();
        // The leading null gives a blank first choice in front of the existing transfer names.
        list.add((String) null);
        for (int c = 0; c < transferStep.getTransferCount(); c++) {
            list.add(transferStep.getTransferAt(c).getName());
        }

        return list.toArray();
    }

    /**
     * The blank first entry is offered only for properties steps, whose property list can be
     * extended when the transfer is created.
     */
    private Object[] getTargetPropertyOptions() {
        if (dialog == null)
            return new Object[1];

        TestStep targetStep = getSelectedTargetStep();
        if (targetStep == null)
            return new Object[1];

        StringList list = new StringList();
        list.addAll(targetStep.getPropertyNames());
        if (targetStep instanceof WsdlPropertiesTestStep)
            list.add(0, (String) null);

        return list.toArray();
    }

    private TestStep getSelectedTargetStep() {
        String selectedTarget = dialog.getValues().get("Target Step");
        return sourceStep.getTestCase().getTestStepByName(selectedTarget);
    }

    /**
     * The source step and all transfer steps are left out as targets; the leading null makes the
     * default selection blank.
     */
    private Object[] getTargetStepOptions() {
        List<TestStep> stepList = sourceStep.getTestCase().getTestStepList();
        List<String> list = new ArrayList<String>();

        list.add(null);

        for (TestStep step : stepList) {
            if (!(step instanceof PropertyTransfersTestStep) && step != sourceStep)
                list.add(step.getName());
        }

        return list.toArray();
    }

    private Object[] getPropertyTransferOptions() {
        List<TestStep> stepList = sourceStep.getTestCase().getTestStepList();
        List<String> list = new ArrayList<String>();

        // Sentinel checked in createTransfer(StringToStringMap) to insert a new transfer step.
        list.add("<create>");

        for (TestStep step : stepList) {
            if (step instanceof PropertyTransfersTestStep)
                list.add(step.getName());
        }

        return list.toArray();
    }

    /**
     * Button action on the "Source Path" tab that lets the user pick a path within the outline
     * editor's raw document.
     */
    protected class SelectSourcePathAction extends AbstractAction {
        public SelectSourcePathAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
            putValue(SHORT_DESCRIPTION, "Select the source xpath to transfer from");
        }

        public void actionPerformed(ActionEvent e) {
            // The current raw editor content is read on each click, so the picker reflects edits
            // made since the dialog opened.
            String content = outlineEditor.getDocument().getDocumentContent(EditorDocument.Format.RAW)
                    .getContentAsString();
            PathLanguage pathLanguage = PathLanguage.forContent(content);

            // When no path language fits the content, the click does nothing.
            if (pathLanguage != null) {
                String selectedPath = NodePathSelectDialog.selectNodePath("Select Source " + pathLanguage,
                        "Select the source " + pathLanguage + " to transfer from", content,
                        dialog.getValue("Source Path"), pathLanguage);
                if (selectedPath != null) {
                    dialog.setValue("Source Path", selectedPath);
                    // The language is stored only when a path was chosen, keeping it consistent
                    // with the path written to the form.
                    sourcePathLanguage = pathLanguage;
                }
            }
        }
    }

    /**
     * Button action on the "Target Path" tab; it works from the target content captured by the
     * last createTransfer call rather than rereading the property.
     */
    protected class SelectTargetPathAction extends AbstractAction {
        public SelectTargetPathAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
            putValue(SHORT_DESCRIPTION, "Select the target xpath to transfer to");
        }

        public void actionPerformed(ActionEvent e) {
            PathLanguage pathLanguage = PathLanguage.forContent(targetContent);

            if (pathLanguage != null) {
                String selectedPath = NodePathSelectDialog.selectNodePath("Select Target " + pathLanguage,
                        "Select the target " + pathLanguage + " to transfer to", targetContent,
                        dialog.getValue("Target Path"), pathLanguage);
                if (selectedPath != null) {
                    dialog.setValue("Target Path", selectedPath);
                    // Updated together with the path so createTransfer writes the matching target
                    // language.
                    targetPathLanguage = pathLanguage;
                }
            }
        }
    }
}
