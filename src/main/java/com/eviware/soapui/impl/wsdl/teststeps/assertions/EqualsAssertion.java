/*
 * Holds one expected string in its configuration under value, defaulting to empty, and compares it
 * with the response content, request content or a property value. Each of the three entry points
 * hands its text to one compare method. compare expands the expected value against the context
 * just before comparing, so the same configured text can match different runs. A mismatch throws
 * an AssertionException quoting both values; configure edits the expected text in a modal dialog.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Passes when the whole content (message or property value) equals the property-expanded
 * expected value exactly.
 */
public class EqualsAssertion extends WsdlMessageAssertion implements RequestAssertion, ResponseAssertion {
    public static final String ID = "EqualsAssertion";
    public static final String LABEL = "Equals";
    private String value;

    public EqualsAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable, true, true, true, false);
        // An absent value entry reads as an empty string, so a fresh assertion expects empty
        // content.
        value = new XmlObjectConfigurationReader(config.getConfiguration() == null ? config.addNewConfiguration()
                : config.getConfiguration()).readString("value", "");
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        // The whole configuration is replaced by one holding only value.
        setConfiguration(new XmlObjectConfigurationBuilder().add("value", value).finish());
    }

    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        // The response content string is used here, not raw bytes.
        return compare(messageExchange.getResponseContent(), context);
    }

    protected String internalAssertRequest(MessageExchange messageExchange, PropertyExpansionContext context)
            throws AssertionException {
        return compare(messageExchange.getRequestContent(), context);
    }

    protected String internalAssertProperty(TestPropertyHolder source, String propertyName,
            MessageExchange messageExchange, SubmitContext context) throws AssertionException {
        return compare(source.getPropertyValue(propertyName), context);
    }

    private String compare(String actual, PropertyExpansionContext context) throws AssertionException {
        String expected = PropertyExpander.expandProperties(context, value);
        // The test is null-safe: a null expected value passes only for null content, otherwise
        // String.equals decides, so case and whitespace count; "abc " does not equal "abc".
        if (expected == null ? actual != null : !expected.equals(actual)) {
            throw new AssertionException(new AssertionError("Value [" + actual + "] does not equal expected ["
                    + expected + "]"));
        }
        return "Content equals expected value";
    }

    public boolean configure() {
        // The area opens with the current value, sized 10 rows by 50 columns.
        JTextArea area = new JTextArea(value, 10, 50);
        // Anything but OK, including closing the dialog, leaves the value as it was.
        if (JOptionPane.showConfirmDialog(UISupport.getMainFrame(), new JScrollPane(area), "Equals - expected value",
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return false;
        }
        // setValue both stores the text and rewrites the configuration.
        setValue(area.getText());
        return true;
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, EqualsAssertion.class);
        }

        public String getCategory() {
            return "Property Content";
        }

        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, LABEL,
                    "Checks that the whole content equals an expected value. Applicable to any property.");
        }
    }
}
