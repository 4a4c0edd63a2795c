/*
 * Checks request, response or property XML against expected node values stored in the assertion's
 * XML configuration. When they differ, it throws an AssertionException that carries the comparison
 * result. The configuration is the lasting record, and a MessageContent working object built from
 * it is rebuilt lazily once getPropertyExpansions sets contentOutdated. configure() stores an
 * original message if none exists, then opens a modal tree dialog that edits the configuration. A
 * copy taken when the dialog opens lets Cancel undo those edits, while Reconfigure and Clear
 * rewrite the stored message or elements in place.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.assertion.messagecontent.MessageContent;
import com.eviware.soapui.config.MessageContentAssertionConfig;
import com.eviware.soapui.config.MessageContentElementConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.support.components.ResponseXmlDocument;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.MessageContentTree;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlUtils;
import com.jgoodies.forms.builder.ButtonBarBuilder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MessageContentAssertion extends WsdlMessageAssertion implements RequestAssertion, ResponseAssertion {
    public static final String ID = "MessageContentAssertion";
    public static final String LABEL = "Message Content Assertion";
    public static final String DESCRIPTION = "Allows for complex content validation of messages and properties.";
    /**
     * Typed view of the assertion's configuration element; every rebuild of content reads from it,
     * so edits meant to persist belong here.
     */
    private MessageContentAssertionConfig config;
    /**
     * Deep copy of config taken by backupConfig when the dialog opens; restoreConfig copies it
     * back on Cancel, and it stays null until the dialog is first shown.
     */
    private MessageContentAssertionConfig originalConfig;
    /**
     * Tree shown in the configuration dialog; it is replaced each time showDialog runs and is read
     * by the Reconfigure and Clear actions.
     */
    private @CheckForNull
    MessageContentTree contentTree;
    private @CheckForNull
    JDialog dialog;
    /**
     * Working comparison object built from config and the assertable; setCurrent gives it the
     * message to check and compare or recompare produce the result reported on failure.
     */
    private @CheckForNull
    MessageContent content;

    /**
     * If true, need to reinit the internal message content object before assertion
     * This is needed when the list of PropertyExpansions changes..
     */
    private boolean contentOutdated = false;

    /**
     * Reuses the existing configuration element when present, otherwise adds an empty one, and
     * views it through changeType as the typed config so reads and writes go to the stored
     * assertion configuration.
     */
    public MessageContentAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, true, true, true, true);
        if (getConfig().getConfiguration() != null) {
            config = (MessageContentAssertionConfig) getConfig().getConfiguration().changeType(
                    MessageContentAssertionConfig.type);
        } else {
            config = (MessageContentAssertionConfig) getConfig().addNewConfiguration().changeType(
                    MessageContentAssertionConfig.type);
        }
        // NOTE : initialization of MessageContent needs to be restarted when the list
        // of properties expansion changes
        content = new MessageContent(config, assertable);
    }

    /**
     * Replaces content with a fresh object built from config only when getPropertyExpansions has
     * flagged it, then clears the flag so later calls reuse the same object.
     */
    private void recreateContentIfOutdated() {
        if (contentOutdated) {
            // NOTE : never trust the values of _content_... always use _config_
            content = new MessageContent(config, getAssertable());
            contentOutdated = false;
        }
    }

    /**
     * A deep copy rather than a reference, so edits made to config while the dialog is open leave
     * the backup untouched.
     */
    private void backupConfig() {
        originalConfig = (MessageContentAssertionConfig) config.copy();
    }

    /**
     * Rebuilds first so the comparison sees the current config, then loads the response XML as the
     * message to compare; with no response XML, content keeps the message it held before. A null
     * return means the assertion passed, and a failure is reported only through the thrown
     * exception.
     */
    @Override
    protected String internalAssertResponse(@Nonnull MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        recreateContentIfOutdated();

        if (messageExchange != null && messageExchange.getResponseContentAsXml() != null) {
            content.setCurrent(messageExchange.getResponseContentAsXml());
        }

        if (content != null) {
            boolean isCompareSuccess = content.compare(context);
            if (!isCompareSuccess) {
                throw new AssertionException(new AssertionError("Message Content Assertion failed : "
                        + content.getCompareResult().toString()));
            }
        }

        return null;
    }

    /**
     * Same flow as the response check, but it feeds the request XML, and the
     * PropertyExpansionContext is passed on to compare.
     */
    @Override
    protected String internalAssertRequest(MessageExchange messageExchange, PropertyExpansionContext context)
            throws com.eviware.soapui.model.testsuite.AssertionException {
        recreateContentIfOutdated();

        if (messageExchange != null && messageExchange.getRequestContentAsXml() != null) {
            content.setCurrent(messageExchange.getRequestContentAsXml());
        }

        if (content != null) {
            boolean isCompareSuccess = content.compare(context);
            if (!isCompareSuccess) {
                throw new AssertionException(new AssertionError("Message Content Assertion failed : "
                        + content.getCompareResult().toString()));
            }
        }

        return null;
    }

    @Override
    protected String internalAssertProperty(TestPropertyHolder source, String propertyName,
                                            MessageExchange messageExchange, SubmitContext context) throws AssertionException {
        recreateContentIfOutdated();

        final String propertyValue = source.getPropertyValue(propertyName);

        // Only property values that look like XML replace the current message; for a plain-text
        // value the comparison runs against the message content already held.
        if (XmlUtils.seemsToBeXml(propertyValue)) {
            content.setCurrent(propertyValue);
        }

        if (content != null) {
            boolean isCompareSuccess = content.compare(context);
            if (!isCompareSuccess) {
                throw new AssertionException(new AssertionError("Message Content Assertion failed : "
                        + content.getCompareResult().toString()));
            }
        }

        return null;
    }

    /**
     * Registers the assertion under ID and LABEL in the Property Content category.
     */
    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, MessageContentAssertion.class);
        }

        public String getCategory() {
            return "Property Content";
        }

        public Class<? extends WsdlMessageAssertion> getAssertionClassType() {
            return MessageContentAssertion.class;
        }

        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, LABEL, DESCRIPTION);
        }

        /**
         * A property whose schema type is primitive is offered the assertion only when its current
         * value looks like XML, so a value of "<a/>" qualifies and "abc" does not; any other
         * schema type is accepted without inspecting the value.
         */
        @Override
        public boolean canAssert(TestPropertyHolder modelItem, String property) {
            if (modelItem.getProperty(property).getSchemaType().isPrimitiveType()) {
                return XmlUtils.seemsToBeXml(modelItem.getPropertyValue(property));
            }
            return true;
        }

    }

    /**
     * Returns false without opening the dialog only when the assertable content, or its default
     * content if empty, is neither XML nor JSON and no original message is stored yet; otherwise
     * it returns true once the modal dialog has closed.
     */
    public boolean configure() {
        String xml = getAssertable().getAssertableContentAsXml();

        if (StringUtils.isNullOrEmpty(xml)) {
            xml = getAssertable().getDefaultAssertableContent();
        }

        if (!XmlUtils.seemsToBeXml(xml) && !JsonUtil.seemsToBeJson(xml)) {
            if (config.getOriginalMessage() == null) {
                UISupport.showInfoMessage("Missing message to configure from...");
                return false;
            }
        }

        // The first configuration stores the found content, compressed, as the original message;
        // later calls keep the message already stored.
        if (config.getOriginalMessage() == null) {
            CompressedStringSupport.setString(config.addNewOriginalMessage(), xml);
        }

        // NOTE : only use content directly, we have _config_ elsewhere !

        xml = getAssertable().getAssertableContentAsXml();
        recreateContentIfOutdated();

        // The content was re-read above without the default fallback, so an empty or JSON message
        // leaves content's current message unchanged before recompare.
        if (XmlUtils.seemsToBeXml(xml)) {
            content.setCurrent(xml);
        }

        content.recompare();

        // showDialog blocks until the modal dialog is hidden, so the notification below fires
        // after Save or Cancel, with the backup copy passed as the old value.
        showDialog();
        notifyPropertyChanged(TestAssertion.CONFIGURATION_PROPERTY, originalConfig, config);

        return true;
    }

    /**
     * The backup is taken before anything can edit config, so Cancel returns to the state at
     * opening. The tree wraps content and is filled from the stored original message, falling back
     * to the default content; if both are empty, an error is shown and the dialog is never
     * displayed.
     */
    private void showDialog() {
        backupConfig();

        recreateContentIfOutdated();

        dialog = new JDialog(UISupport.getMainFrame());
        dialog.setTitle(LABEL);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(UISupport.buildDescription(
                LABEL,
                "Use checkboxes to set which nodes to include in the assertion, and expected value to define the comparison. AND will be applied as operator between each node you include.",
                null), BorderLayout.NORTH);

        contentTree = new MessageContentTree(content, getAssertable().getModelItem());

        String xml = CompressedStringSupport.getString(config.getOriginalMessage());
        if (StringUtils.isNullOrEmpty(xml)) {
            xml = getAssertable().getDefaultAssertableContent();

            if (StringUtils.isNullOrEmpty(xml)) {
                UISupport.showErrorMessage("Missing message content to select from!");
                return;
            }
        }

        if (contentTree != null) {
            contentTree.setContent(xml);

            // For sampler steps whose request is a WsdlTestRequest, the request's type system is
            // handed to the tree.
            if (getAssertable().getTestStep() instanceof SamplerTestStep) {
                TestRequest request = ((SamplerTestStep) getAssertable().getTestStep()).getTestRequest();
                if (request instanceof WsdlTestRequest) {
                    contentTree.setTypeSystem(new ResponseXmlDocument((WsdlTestRequest) request).getTypeSystem());
                }
            }

            contentTree.expandAll();
        }

        panel.add(new JScrollPane(contentTree), BorderLayout.CENTER);

        ShowOnlineHelpAction helpAction = new ShowOnlineHelpAction("http://help.example/structure/assertions/property/content/message");
        JButton okButton = new JButton(new OkAction());

        new ButtonAdder().buildButtons(panel, helpAction, okButton);

        if (dialog != null) {
            dialog.setContentPane(panel);
            dialog.setSize(800, 500);
            dialog.setModal(true);
            // The keyboard and default-button actions go in before setVisible, which blocks
            // (setModal(true) comes first) until an action hides the dialog.
            UISupport.initDialogActions(dialog, helpAction, okButton);
            dialog.setVisible(true);
        }
    }

    /**
     * Lays out the button row with help at the left and glue pushing Reconfigure, Clear, Save and
     * Cancel to the right, then places the row at the panel's south edge.
     */
    private class ButtonAdder {
        private void buildButtons(JPanel panel, ShowOnlineHelpAction helpAction, JButton okButton) {
            ButtonBarBuilder builder = new ButtonBarBuilder();

            builder.addFixed(UISupport.createToolbarButton(helpAction));
            builder.addGlue();

            JButton reconfigureButton = new JButton(new ReconfigureAction());
            // Reconfigure is enabled only when the assertable's current content looks like XML,
            // the same test its action repeats before changing anything.
            reconfigureButton.setEnabled(XmlUtils.seemsToBeXml(getAssertable().getAssertableContentAsXml()));
            builder.addFixed(reconfigureButton);
            builder.addRelatedGap();

            JButton clearButton = new JButton(new ClearAction());
            clearButton.setEnabled(true);
            builder.addFixed(clearButton);
            builder.addRelatedGap();

            builder.addFixed(okButton);
            builder.addRelatedGap();

            JButton cancelButton = new JButton(new CancelAction());
            builder.addFixed(cancelButton);

            builder.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            panel.add(builder.getPanel(), BorderLayout.SOUTH);
        }
    }

    /**
     * Copies the backup's contents into the existing config object rather than swapping the
     * reference, so the stored configuration itself is restored; content is rebuilt because it was
     * built from the edited state. Does nothing before the first backup exists.
     */
    private void restoreConfig() {
        if (originalConfig != null) {
            config.set(originalConfig);
            content = new MessageContent(config, getAssertable());
        }
    }

    /**
     * Hiding the dialog ends the blocking setVisible call in showDialog, after the configuration
     * has been restored.
     */
    private class CancelAction extends AbstractAction {
        public CancelAction() {
            super("Cancel");
        }

        public void actionPerformed(ActionEvent e) {
            restoreConfig();

            if (dialog != null) {
                dialog.setVisible(false);
            }
        }
    }

    /**
     * Saving needs no extra step because the dialog's edits already went into config; hiding the
     * dialog lets configure continue.
     */
    private class OkAction extends AbstractAction {
        public OkAction() {
            super("Save");
        }

        public void actionPerformed(ActionEvent e) {
            if (dialog != null) {
                dialog.setVisible(false);
            }
        }
    }

    /**
     * The name-only constructor lets ClearAction reuse the helper methods with its own label and
     * tooltip.
     */
    private class ReconfigureAction extends AbstractAction {
        public ReconfigureAction() {
            super("Reconfigure");
            putValue(Action.SHORT_DESCRIPTION, "Reconfigures the assertion using the current message");
        }

        public ReconfigureAction(String name) {
            super(name);
        }

        /**
         * After confirmation, replaces the stored original message with the current XML, lets
         * content drop elements missing from it, refreshes the comparison and refills the tree.
         */
        public void actionPerformed(ActionEvent e) {
            if (JOptionPane.showConfirmDialog(null,
                    "Do you want to reconfigure your assertion from the current response?", "Reconfigure Assertion",
                    JOptionPane.OK_CANCEL_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            String xml = getAndValidateContent();
            if (xml == null) {
                return;
            }
            saveContent(xml);
            if (content != null) {
                content.removeMissing(config, xml);
            }

            // NOTE : do recompare()
            content.recompare();

            // update the tree
            populateTree(xml);
        }

        /**
         * Shows an error and returns null when the current content is empty or not XML; callers
         * stop on null.
         */
        protected String getAndValidateContent() {
            String xml = getAssertable().getAssertableContentAsXml();

            if (StringUtils.isNullOrEmpty(xml)) {
                UISupport.showErrorMessage("Missing message content to select from!");
                return null;
            }

            if (!XmlUtils.seemsToBeXml(xml)) {
                UISupport.showErrorMessage(LABEL + " failed : " + "Response is not xml!");
                return null;
            }
            return xml;
        }

        /**
         * Creates the original message element first if absent, so setString has a target to write
         * into.
         */
        protected void saveContent(String xml) {
            if (config.getOriginalMessage() == null) {
                config.addNewOriginalMessage();
            }

            CompressedStringSupport.setString(config.getOriginalMessage(), xml);
        }

        /**
         * Repeats the tree setup done in showDialog: new content, type system for WSDL sampler
         * requests, then a full expand.
         */
        protected void populateTree(String xml) {
            if (contentTree != null) {
                contentTree.setContent(xml);

                TestStep testStep = getAssertable().getTestStep();
                if (testStep instanceof SamplerTestStep) {
                    TestRequest request = ((SamplerTestStep) testStep).getTestRequest();
                    if (request instanceof WsdlTestRequest) {
                        contentTree.setTypeSystem(new ResponseXmlDocument((WsdlTestRequest) request).getTypeSystem());
                    }
                }

                contentTree.expandAll();
            }
        }
    }

    /**
     * Takes the XML from the tree rather than from the assertable, removes every expected element
     * from content, recompares and refills the tree with that same XML.
     */
    private class ClearAction extends ReconfigureAction {
        public ClearAction() {
            super("Clear");
            putValue(Action.SHORT_DESCRIPTION, "Clears values in the assertion");
        }

        public void actionPerformed(ActionEvent e) {
            if (JOptionPane.showConfirmDialog(null, "Are you sure you want to clear all values?", "Clear Assertion",
                    JOptionPane.OK_CANCEL_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            String xml = null;

            if (contentTree != null) {
                xml = contentTree.getXml();
            }

            if (StringUtils.isNullOrEmpty(xml)) {
                UISupport.showErrorMessage("Missing message content to select from!");
                return;
            }

            if (content != null) {
                content.removeAllElements();
            }

            // NOTE : do recompare()
            content.recompare();

            populateTree(xml);
        }
    }

    /**
     * Collects expansions from the expectedValue of every element in config. A non-empty result
     * marks content outdated, so the next assertion or dialog rebuilds it from config, while an
     * empty list leaves the flag unchanged. For example, one element holding one expansion gives a
     * one-entry array and sets the flag.
     */
    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        // iterate the _config_ to determine the list of PropertyExpansions
        List<PropertyExpansion> list = new ArrayList<PropertyExpansion>();
        for (MessageContentElementConfig cfg : config.getElementsList()) {
            list.addAll(PropertyExpansionUtils.extractPropertyExpansions(getAssertable().getModelItem(), cfg,
                    "expectedValue"));
        }

        // remember to rebuild _content_ if the list of pe changes
        if (list.size() > 0) {
            contentOutdated = true;
        }

        return list.toArray(new PropertyExpansion[list.size()]);
    }
}
