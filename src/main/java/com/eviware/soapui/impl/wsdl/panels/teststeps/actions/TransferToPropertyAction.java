/*
 * Lets a user, from a node in an XML outline editor, feed a value from another test step's
 * property into the target step, either by adding a property transfer or by writing a
 * property-expansion into the node. createTransfer is the entry point: it builds the dialog once,
 * remembers the node, tries to detect the source content's path language and preselect a source
 * path, then shows the dialog pre-filled by createDialogValues. On OK, the result map goes either
 * to setPropertyExpansionValue or to applyTransfer, which finds or creates the transfer step, the
 * transfer, the source step and the source property. Field listeners recompute combo-box options
 * from the test case, and the path buttons update the path languages stored next to the paths.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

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
import com.eviware.soapui.support.xml.XmlUtils;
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
import javax.swing.Action;
import javax.swing.JButton;

/**
 * Action for Transferring to a PropertyTransferTestStep property through XML Outline
 */

public class TransferToPropertyAction extends AbstractPropertyTransferAction {

    /**
     * Fallback target property names, used by resolveTargetPropertyName only when the target step
     * reports no default target property.
     */
    public static final String REQUEST_PROPERTY_NAME = "Request";
    public static final String RESPONSE_PROPERTY_NAME = "Response";

    /**
     * The step that receives the transferred value; setTargetStep can swap it between invocations.
     */
    private WsdlTestStep testStep;
    /**
     * Node the dialog is currently open for; replaced on every createTransfer call and written to
     * directly in property-expansion mode.
     */
    private OutlineTreeNode targetNode;
    /**
     * Both forms are kept so the expansion checkbox listener can enable or disable their fields
     * after the dialog is built.
     */
    private XForm basicForm;
    private XForm targetPathForm;
    /**
     * Raw value of the chosen source property, captured in createTransfer so the source-path
     * button can reopen the selector on the same content.
     */
    private String sourceContent;

    public TransferToPropertyAction(WsdlTestStep testStep, XmlOutlineEditorView outlineEditor) {
        super(outlineEditor);
        this.testStep = testStep;
    }

    public void setTargetStep(WsdlTestStep testStep) {
        this.testStep = testStep;
    }

    @Override
    protected boolean createTransfer(OutlineTreeNode node, String sourceStep, String sourceProperty) {
        // The dialog is built once and reused, so later calls only refresh its options and values.
        if (dialog == null) {
            buildDialog();
        }

        targetNode = node;
        // Per-call state is reset here so a previous invocation's source language or content
        // cannot leak into this transfer.
        targetPathLanguage = node.getDefaultPathLanguage();
        sourcePathLanguage = null;
        sourceContent = null;

        String sourcePath = null;

        // Any exception while looking up the step or detecting the path, such as a source step
        // name not in the test case, is swallowed; sourcePath stays null and the dialog still
        // opens with an empty source path.
        try {
            TestStep step = testStep.getTestCase().getTestStepByName(sourceStep);
            sourceContent = step.getPropertyValue(sourceProperty);
            // Blank or missing content skips path selection entirely, leaving sourcePathLanguage
            // null.
            if (sourceContent != null && sourceContent.trim().length() > 0) {
                sourcePathLanguage = PathLanguage.forContent(sourceContent);
                if (sourcePathLanguage != null) {
                    sourcePath = NodePathSelectDialog.selectNodePath("Select " + sourcePathLanguage, "Select source "
                            + sourcePathLanguage + " for property transfer", sourceContent, null, sourcePathLanguage);
                }
            }
        } catch (Exception e) {
        }

        StringToStringMap values = createDialogValues(sourceStep, sourceProperty, sourcePath);
        StringToStringMap result = dialog.show(values);
        // Cancel or close leaves the test case untouched and reports false.
        if (dialog.getReturnValue() != XFormDialog.OK_OPTION) {
            return false;
        }

        return createTransfer(result);
    }

    protected boolean createTransfer(StringToStringMap values) {
        // When the expansion checkbox is set, no transfer step is touched; only the node value
        // changes.
        if (values.getBoolean("Create Property-Expansion")) {
            setPropertyExpansionValue(values);
            return true;
        }

        return applyTransfer(values);
    }

    private boolean applyTransfer(StringToStringMap values) {
        String stepname = values.get("Property Transfer");
        WsdlTestCase testCase = testStep.getTestCase();
        // "<create>" is the sentinel offered first by getTransferStepOptions; it forces a new
        // transfer step instead of a lookup.
        PropertyTransfersTestStep transferStep = (PropertyTransfersTestStep) ("<create>".equals(stepname) ? null
                : testCase.getTestStepByName(stepname));
        if (transferStep == null) {
            // Picks the first free numbered name, e.g. with "PropertyTransfer 1" and
            // "PropertyTransfer 2" present the loop stops at "PropertyTransfer 3".
            String name = "PropertyTransfer 1";
            int cnt = 1;
            while (testCase.getTestStepByName(name) != null)
                name = "PropertyTransfer " + ++cnt;

            // The new transfer step is inserted at the index the target step currently holds in
            // the test case.
            transferStep = (PropertyTransfersTestStep) testCase.insertTestStep("transfer",
                    name, testCase.getIndexOfTestStep(testStep));
        }

        // Also reached when the named step does not exist or the insert returned null.
        if (transferStep == null) {
            UISupport.showErrorMessage("Missing transfer step [" + stepname + "]");
            return false;
        }

        // An existing transfer with the chosen name is reused and overwritten rather than
        // duplicated.
        PropertyTransfer transfer = transferStep.getTransferByName(values.get("Transfer Name"));
        if (transfer == null) {
            transfer = transferStep.addTransfer(values.get("Transfer Name"));
        }

        transfer.setTargetStepName(testStep.getName());
        transfer.setTargetPropertyName(resolveTargetPropertyName());
        transfer.setTargetPath(values.get("Target Path"));

        // Comes from the node's default or from the target-path button, whichever set it last.
        transfer.setTargetPathLanguage(targetPathLanguage);

        String sourceStepName = values.get("Source Step");
        transfer.setSourceStepName(sourceStepName);
        transfer.setSourcePath(values.get("Source Path"));
        transfer.setSourcePathLanguage(sourcePathLanguage);

        TestStep sourceStep = testCase.getTestStepByName(sourceStepName);
        // A source step name typed into the dialog that does not exist yet is created as a
        // properties step at the front of the test case.
        if (sourceStep == null) {
            sourceStep = testCase.insertTestStep("properties", sourceStepName, 0);
        }

        String sourcePropertyName = values.get("Source Property");
        if (sourceStep.getProperty(sourcePropertyName) == null) {
            // Missing properties are only added on properties steps; other step types keep their
            // fixed property set.
            if (sourceStep instanceof WsdlPropertiesTestStep) {
                ((WsdlPropertiesTestStep) sourceStep).addProperty(sourcePropertyName);
            }
        }

        transfer.setSourcePropertyName(sourcePropertyName);

        if (values.getBoolean("Open Editor")) {
            ((PropertyTransfersDesktopPanel) UISupport.showDesktopPanel(transferStep)).selectTransfer(transfer);
        }

        return true;
    }

    private String resolveTargetPropertyName() {
        String targetName = testStep.getDefaultTargetPropertyName();
        if (targetName != null) {
            return targetName;
        } else {
            // Chooses between the request and response names by which side of the message the
            // outline editor shows.
            return outlineEditor.getMode() == XmlOutlineEditorView.Mode.REQUEST ? REQUEST_PROPERTY_NAME
                    : RESPONSE_PROPERTY_NAME;
        }
    }

    private void setPropertyExpansionValue(StringToStringMap values) {
        String sourceStepName = values.get("Source Step");
        String sourcePropertyName = values.get("Source Property");
        // Namespace declarations are stripped and newlines flattened because the expansion must
        // fit on one line; e.g. step "Props", property "id", path "//x" gives "${Props#id#//x}",
        // while an empty path gives "${Props#id}".
        String sourcePath = values.get("Source Path").trim();

        if (sourcePath.length() > 0) {
            sourcePath = XmlUtils.removeXPathNamespaceDeclarations(sourcePath);
            // Removing namespace declarations can leave nothing, in which case no "#" separator is
            // added.
            if (sourcePath.length() > 0)
                sourcePath = "#" + sourcePath.replace('\n', ' ');
        }

        // column 1 holds the node value
        targetNode.setValue(1, "${" + sourceStepName + "#" + sourcePropertyName + sourcePath + "}");
    }

    private StringToStringMap createDialogValues(String sourceStep, String sourceProperty, String sourcePath) {
        StringToStringMap values = new StringToStringMap();

        // Options are refreshed on every show because steps and properties may have changed since
        // the last call; the property options are based on the Source Step value currently held by
        // the dialog.
        dialog.setOptions("Source Step", getSourceStepOptions());
        dialog.setOptions("Source Property", getSourcePropertyOptions());

        values.put("Source Step", sourceStep);
        values.put("Source Property", sourceProperty);
        values.put("Source Path", sourcePath);

        String stepName = findPreviousTransferStepName();
        // Defaults to the nearest transfer step before the target, or to creating one when none
        // exists.
        values.put("Property Transfer", stepName == null ? "<create>" : stepName);
        // The node's name and path expression seed the transfer name and target path, so the
        // common case needs no typing.
        values.put("Transfer Name", targetNode.getNodeName());
        values.put("Target Path", targetNode.getPathExpression());

        return values;
    }

    /**
     * Walks backwards from the step just before this one down to step 0, and the first transfer
     * step found is returned.
     */
    private String findPreviousTransferStepName() {
        WsdlTestCase testCase = testStep.getTestCase();

        int ix = testCase.getIndexOfTestStep(testStep);
        // The pre-decrement skips the target step itself; when it is the first step the loop ends
        // at once and null is returned.
        while (--ix >= 0) {
            if (testCase.getTestStepAt(ix) instanceof PropertyTransfersTestStep) {
                return testCase.getTestStepAt(ix).getName();
            }
        }

        return null;
    }

    private void buildDialog() {
        // Builds three forms, Basic, Source Path and Target Path, each shown as its own page of
        // the dialog.
        XFormDialogBuilder builder = XFormFactory.createDialogBuilder("Transfer from Property");
        basicForm = builder.createForm("Basic");

        // dialog is still null here, so this and the transfer-name options start as a single empty
        // entry until createDialogValues or a listener fills them.
        basicForm.addComboBox("Source Property", getSourcePropertyOptions(), "Source property");
        basicForm.addComboBox("Source Step", getSourceStepOptions(), "Source step").addFormFieldListener(
                new XFormFieldListener() {
                    public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                        // Changing the source step refreshes the property list for that step.
                        dialog.setOptions("Source Property", getSourcePropertyOptions());
                    }
                });

        basicForm.addCheckBox("Create Property-Expansion", "Creates property-expansion syntax instead of transfer")
                .addFormFieldListener(new XFormFieldListener() {

                    public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                        // The checkbox reports its state as a string; transfer-only fields stay
                        // enabled only while it reads "false", since expansion mode ignores them.
                        basicForm.getComponent("Transfer Name").setEnabled(newValue.equals("false"));
                        basicForm.getComponent("Property Transfer").setEnabled(newValue.equals("false"));
                        basicForm.getComponent("Open Editor").setEnabled(newValue.equals("false"));
                        targetPathForm.getComponent("Target Path").setEnabled(newValue.equals("false"));
                    }
                });

        basicForm.addComboBox("Transfer Name", getTransferNameOptions(), "Name of transfer").setRequired(true,
                "Transfer is required");

        basicForm.addComboBox("Property Transfer", getTransferStepOptions(), "Property Transfer step to use")
                .addFormFieldListener(new XFormFieldListener() {
                    public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                        // Switching transfer step reloads the names of the transfers it already
                        // holds.
                        dialog.setOptions("Transfer Name", getTransferNameOptions());
                    }
                });

        basicForm.addCheckBox("Open Editor", "Opens Property Transfer editor after finish");

        XForm sourcePathForm = builder.createForm("Source Path");
        sourcePathForm.addTextField("Source Path", "The source xpath expression", XForm.FieldType.TEXTAREA);
        sourcePathForm.addComponent(null, new JComponentFormField(
                new JButton(new SelectSourcePathAction())));

        targetPathForm = builder.createForm("Target Path");
        targetPathForm.addTextField("Target Path", "The target xpath expression", XForm.FieldType.TEXTAREA);
        targetPathForm.addComponent(null, new JComponentFormField(new JButton(new SelectTargetPathAction())));

        // Assigned last, which is why the option getters called above see a null dialog.
        dialog = builder.buildDialog(
                builder.buildOkCancelHelpActions("http://docs.example/structure/steps/property/transfer/step"),
                "Specify options for property transfer", UISupport.OPTIONS_ICON);
    }

    private Object[] getTransferNameOptions() {
        // Returns a single empty entry when there is no dialog yet or the selected step does not
        // exist, which includes "<create>".
        if (dialog == null)
            return new Object[1];

        String stepName = dialog.getValues().get("Property Transfer");
        PropertyTransfersTestStep transferStep = (PropertyTransfersTestStep) testStep.getTestCase().getTestStepByName(
                stepName);
        if (transferStep == null)
            return new Object[1];

        StringList result = new StringList();
        // A leading empty entry precedes the names, e.g. a step with transfers "a" and "b" yields
        // [null, "a", "b"].
        result.add(null);
        for (int c = 0; c < transferStep.getTransferCount(); c++) {
            PropertyTransfer transfer = transferStep.getTransferAt(c);
            result.add(transfer.getName());
        }

        return result.toArray();
    }

    private Object[] getSourcePropertyOptions() {
        if (dialog == null)
            return new Object[1];

        String stepName = dialog.getValues().get("Source Step");
        TestStep sourceStep = testStep.getTestCase().getTestStepByName(stepName);
        if (sourceStep == null)
            return new Object[1];

        StringList result = new StringList();
        result.addAll(sourceStep.getPropertyNames());
        // Only properties steps get a leading empty entry, matching applyTransfer, which can add
        // new properties to such steps.
        if (sourceStep instanceof WsdlPropertiesTestStep) {
            result.add(0, null);
        }

        return result.toArray();
    }

    private Object[] getSourceStepOptions() {
        List<TestStep> steps = testStep.getTestCase().getTestStepList();
        List<String> result = new ArrayList<String>();
        result.add(null);

        for (TestStep testStep : steps) {
            // The loop variable shadows the field, so the field is reached through this; transfer
            // steps and the target step itself are excluded as sources.
            if (!(testStep instanceof PropertyTransfersTestStep) && testStep != this.testStep) {
                result.add(testStep.getName());
            }
        }

        return result.toArray();
    }

    private Object[] getTransferStepOptions() {
        List<TestStep> steps = testStep.getTestCase().getTestStepList();
        List<String> result = new ArrayList<String>();
        // The sentinel comes first so it is the default when no transfer step is preselected.
        result.add("<create>");

        for (TestStep testStep : steps) {
            if (testStep instanceof PropertyTransfersTestStep) {
                result.add(testStep.getName());
            }
        }

        return result.toArray();
    }

    private class SelectSourcePathAction extends AbstractAction {
        public SelectSourcePathAction() {
            putValue(Action.SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
            putValue(Action.SHORT_DESCRIPTION, "Select the source xpath to transfer from");
        }

        public void actionPerformed(ActionEvent e) {
            // Uses the content captured in createTransfer; when no path language is detected the
            // button does nothing.
            PathLanguage pathLanguage = PathLanguage.forContent(sourceContent);
            if (pathLanguage == null) {
                return;
            }

            String path = NodePathSelectDialog.selectNodePath("Select Source " + pathLanguage,
                    "Select the source " + pathLanguage + " to transfer from", sourceContent, dialog
                            .getValue("Source Path"), pathLanguage);
            if (path != null) {
                dialog.setValue("Source Path", path);
                // The language is stored only on a confirmed selection, so applyTransfer records a
                // language that matches the chosen path.
                sourcePathLanguage = pathLanguage;
            }
        }
    }

    private class SelectTargetPathAction extends AbstractAction {
        public SelectTargetPathAction() {
            putValue(Action.SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
            putValue(Action.SHORT_DESCRIPTION, "Select the target xpath to transfer to");
        }

        public void actionPerformed(ActionEvent e) {
            // The target path is chosen against the editor's raw document, not the outline node,
            // so the whole message is selectable.
            String content = outlineEditor.getDocument().getDocumentContent(EditorDocument.Format.RAW)
                    .getContentAsString();
            PathLanguage pathLanguage = PathLanguage.forContent(content);
            if (pathLanguage == null) {
                return;
            }

            String path = NodePathSelectDialog.selectNodePath("Select Target " + pathLanguage,
                    "Select the target " + pathLanguage + " to transfer to", content, dialog.getValue("Target Path"),
                    pathLanguage);
            if (path != null) {
                dialog.setValue("Target Path", path);
                // Overrides the node's default language set in createTransfer, keeping the stored
                // language consistent with the picked path.
                targetPathLanguage = pathLanguage;
            }
        }
    }
}
