/*
 * Extends the XPath-contains assertion with editor toolbar actions for building the path and the
 * expected value. One button opens a node picker on the current or default message and writes the
 * chosen path into the path area. A popup button lists each test step's properties and writes a
 * property expansion, optionally narrowed by an XPath, into the content area. The popup is rebuilt
 * every time it opens, and its actions can create a Properties step and a property on the fly,
 * prompting until the names are unique. A nested factory registers the assertion and decides which
 * properties it can assert.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.propertyexpansion.JTextComponentPropertyExpansionTarget;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.propertyexpansion.scrollmenu.ScrollablePopup;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ProXPathContainsAssertion extends XPathContainsAssertion implements RequestAssertion, ResponseAssertion
{
    /**
     * Anchor for the content-selection popup; only assigned in addMatchEditorActions when the
     * assertable has a test step.
     */
    private JButton matchButton;

    public ProXPathContainsAssertion(TestAssertionConfig config, Assertable assertable)
    {
        super(config, assertable);
    }

    @Override
    public void addPathEditorActions(JXToolBar toolbar)
    {
        // The select-XPath button is added before the inherited path actions, so it sits ahead of
        // them on the toolbar.
        toolbar.addFixed(UISupport.createToolbarButton(new SelectXPathAction()));

        toolbar.addRelatedGap();

        super.addPathEditorActions(toolbar);

        PropertyExpansionPopupListener.enable(getPathArea(), getAssertable().getModelItem());
    }

    @Override
    protected XPathContainsAssertion getAssertion()
    {
        // Returning this lets SelectXPathAction read this assertion's own config type when
        // choosing between XPath and JSON selection.
        return this;
    }

    @Override
    public void addMatchEditorActions(JXToolBar toolbar)
    {
        // The popup behind this button walks the owning step's test case, so the button is only
        // offered when a test step exists.
        if (getAssertable().getTestStep() != null)
        {
            matchButton = new JButton(new SelectXPathMatchAction());
            matchButton.setIcon(UISupport.createImageIcon("/pop-down-open.png"));
            matchButton.setHorizontalTextPosition(SwingConstants.LEFT);

            toolbar.addFixed(matchButton);

            toolbar.addRelatedGap();
        }

        // The content area gets the property-expansion popup whether or not the match button was
        // added.
        PropertyExpansionPopupListener.enable(getContentArea(), getAssertable().getModelItem());
        super.addMatchEditorActions(toolbar);
    }

    public class SelectXPathAction extends AbstractAction
    {
        public SelectXPathAction()
        {
            super("Select XPath");
            putValue(SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
            putValue(SHORT_DESCRIPTION, "Select node to validate from the current message");
        }

        public void actionPerformed(ActionEvent e)
        {
            // When the live content is empty, the default content is used only if it exists and
            // the user confirms; otherwise the action stops without changes.
            String content = getAssertable().getAssertableContent();
            if (StringUtils.isNullOrEmpty(content))
            {
                content = getAssertable().getDefaultAssertableContent();
                if (StringUtils.isNullOrEmpty(content))
                {
                    UISupport.showErrorMessage("Missing message content to select from");
                    return;
                }
                else if (!UISupport.confirm("Use default message for selection instead?", "Missing message content"))
                {
                    return;
                }
            }

            String xpath = null;
            try
            {
                // XPath selection is used whenever the configured type is "XPath Match", even for
                // non-XML content; JSONPath is tried only otherwise, and if neither applies xpath
                // stays null and nothing is changed.
                if ("XPath Match".equals(getAssertion().getConfig().getType()) || XmlUtils.seemsToBeXml(content))
                {
                    xpath = NodePathSelectDialog.selectNodePath("Select XPath", "Select node to validate", content, getPath(), PathLanguage.XPATH);
                }
                else if (JsonUtil.isValidJson(content))
                {
                    xpath = NodePathSelectDialog.selectNodePath("Select JSON", "Select JSON value to validate", content, getPath(), PathLanguage.JSONPATH);
                }
            }
            catch (Exception e1)
            {
                // A failure in the picker is only printed, so it behaves like a canceled
                // selection.
                e1.printStackTrace();
            }

            if (xpath != null)
            {
                getPathArea().setText(xpath);

                // Content is read again so selectFromCurrent runs only against a real message, not
                // when the selection was made from default content.
                String xml = getAssertable().getAssertableContent();
                if (!StringUtils.isNullOrEmpty(xml))
                {
                    ProXPathContainsAssertion.this.selectFromCurrent();
                }
            }
        }
    }

    public class SelectXPathMatchAction extends AbstractAction
    {
        /**
         * Created once per action and reused; its items are replaced by SelectPopupMenuListener
         * each time it is about to show.
         */
        private ScrollablePopup popup;

        public SelectXPathMatchAction()
        {
            super("Select Content");
            putValue(SHORT_DESCRIPTION, "Selects Property/XPath-Expansion to match against");

            popup = new ScrollablePopup("");
            popup.addPopupMenuListener(new PropertyExpansionPopupListener(popup, getAssertable().getModelItem(),
                    new JTextComponentPropertyExpansionTarget(getContentArea(), getAssertable().getModelItem())));
            popup.addPopupMenuListener(new SelectPopupMenuListener(popup));
        }

        public void actionPerformed(ActionEvent e)
        {
            // The popup opens at the centre of the match button.
            popup.show(matchButton, matchButton.getWidth() / 2, matchButton.getHeight() / 2);
        }
    }

    public class SelectPopupMenuListener implements PopupMenuListener
    {
        private final Container container;

        public SelectPopupMenuListener(Container container)
        {
            this.container = container;
        }

        public void popupMenuCanceled(PopupMenuEvent e)
        {

        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
        {

        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent e)
        {
            // Clearing first makes each opening reflect the test case's current steps and
            // properties instead of stacking duplicates.
            container.removeAll();

            WsdlTestCase testCase = (WsdlTestCase) getAssertable().getTestStep().getTestCase();

            for (int c = 0; c < testCase.getTestStepCount(); c++)
            {
                WsdlTestStep testStep = testCase.getTestStepAt(c);
                // For example, the third step named "Props" gets the label "Step 3: [Props]".
                JMenu menu = new JMenu("Step " + (c + 1) + ": [" + testStep.getName() + "]");

                for (String name : testStep.getPropertyNames())
                {
                    menu.add(new SelectFromPropertyActionInvoker(testStep, name));
                }

                // Only Properties steps offer "Create new...", because only they get a property
                // added in SelectFromPropertyActionInvoker.
                if (testStep instanceof WsdlPropertiesTestStep)
                {
                    menu.addSeparator();
                    menu.add(new SelectFromPropertyActionInvoker(testStep));
                }

                // Steps with no properties that are not Properties steps produce an empty menu and
                // are left out.
                if (menu.getMenuComponentCount() > 0)
                {
                    container.add(menu);
                }
            }

            // The separator is added only when at least one step menu precedes the final item.
            if (container.getComponentCount() > 0)
            {
                container.add(new JSeparator());
            }

            // "Add Properties Step..." is always offered as the last entry, even when no step has
            // properties.
            container.add(new JMenuItem(new SelectFromPropertyActionInvoker()));
        }
    }

    public class SelectFromPropertyActionInvoker extends AbstractAction
    {
        /**
         * A null step means a new Properties step is created on invocation; a null property name
         * means a new property is prompted for.
         */
        private WsdlTestStep testStep;
        private String propertyName;

        public SelectFromPropertyActionInvoker(WsdlTestStep testStep, String propertyName)
        {
            super("Property [" + propertyName + "]");

            this.testStep = testStep;
            this.propertyName = propertyName;
        }

        public SelectFromPropertyActionInvoker(WsdlTestStep testStep)
        {
            super("Create new...");

            this.testStep = testStep;
        }

        public SelectFromPropertyActionInvoker()
        {
            super("Add Properties Step...");
        }

        public void actionPerformed(ActionEvent e)
        {
            boolean addedNewStep = false;
            WsdlTestCase testCase = (WsdlTestCase) getAssertable().getTestStep().getTestCase();

            if (testStep == null)
            {
                // Finds the first free default name: if "Properties 1" and "Properties 2" exist,
                // the loop stops at "Properties 3".
                String name = "Properties 1";
                for (int c = 1; testCase.getTestStepByName(name) != null; name = "Properties " + (++c))
                    ;

                name = UISupport.prompt("Specify name of Properties step to create", "Create Properties Step", name);
                // Re-prompts until the name is unused; canceling yields null, which ends the
                // action without creating anything.
                while (name != null
                        && testCase.getTestStepByName(name) != null)
                {
                    name = UISupport
                            .prompt("Name is taken, specify unique name of Properties Step to create",
                                    "Create Properties Step", name);
                }

                if (name != null)
                {
                    // The flag records that this invocation created the step, so it can be removed
                    // if the property prompt is canceled.
                    testStep = testCase.addTestStep("properties", name);
                    addedNewStep = true;
                }
                else
                {
                    return;
                }
            }

            // Covers the "Create new..." entry and a freshly created step, where a property still
            // has to be named and added.
            if (propertyName == null && testStep instanceof WsdlPropertiesTestStep)
            {
                WsdlPropertiesTestStep propertiesStep = (WsdlPropertiesTestStep) testStep;

                propertyName = UISupport.prompt("Specify name of source property to create", "Create source property",
                        propertyName);
                while (propertyName != null
                        && propertiesStep.getProperty(propertyName) != null)
                {
                    propertyName = UISupport.prompt("Name is taken, specify unique name of source property to create",
                            "Create source property", propertyName);
                }

                if (propertyName == null)
                {
                    if (addedNewStep)
                    {
                        // Only a step created in this same invocation is removed; an existing step
                        // stays untouched.
                        testCase.removeTestStep(testStep);
                    }

                    return;
                }

                propertiesStep.addProperty(propertyName);
            }

            // An empty value falls back to the property's default value before deciding whether
            // XML selection is possible.
            String content = testStep.getProperty(propertyName).getValue();
            String xpath = null;
            if (StringUtils.isNullOrEmpty(content))
            {
                content = testStep.getProperty(propertyName).getDefaultValue();
            }

            // The XPath picker opens only for XML-looking content, with no preselected path.
            if (XmlUtils.seemsToBeXml(content))
            {
                xpath = NodePathSelectDialog.selectNodePath("Select XPath Match", "Select node to match against",
                        content, null, PathLanguage.XPATH);
            }

            // Without a selected path the whole property is referenced, e.g. step "Props" and
            // property "Response" give "${Props#Response}"; with one, the shortened path is
            // appended as a third part.
            if (xpath == null)
            {
                getContentArea().setText(
                        "${" + testStep.getName() + "#" + propertyName + "}");
            }
            else
            {
                // The path is shortened against the same content it was selected from before being
                // put into the expansion.
                String path = PropertyExpansionUtils.shortenXPathForPropertyExpansion(xpath, content);
                getContentArea().setText(
                        "${" + testStep.getName() + "#" + propertyName + "#" + path + "}");
            }
        }
    }

    public static class Factory extends AbstractTestAssertionFactory
    {
        public Factory()
        {
            // Registers the assertion under the "XPath Match" name, which SelectXPathAction
            // compares against the config type.
            super("XPath Match", "XPath Match", ProXPathContainsAssertion.class);
        }

        public String getCategory()
        {
            return "Property Content";
        }

        @Override
        public Class<? extends WsdlMessageAssertion> getAssertionClassType()
        {
            return ProXPathContainsAssertion.class;
        }

        public AssertionListEntry getAssertionListEntry()
        {
            return new AssertionListEntry("XPath Match", "XPath Match",
                    "Uses an XPath expression to select content from the target property and compares the result to an expected value. Applicable to any property containing XML.");
        }

        public boolean canAssert(TestPropertyHolder modelItem, String property)
        {
            // Properties with a non-primitive schema type are always accepted; primitive ones only
            // when their current value looks like XML.
            if (!modelItem.getProperty(property).getSchemaType().isPrimitiveType())
            {
                return true;
            }

            return XmlUtils.seemsToBeXml(modelItem.getPropertyValue(property));
        }
    }
}
