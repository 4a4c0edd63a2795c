/*
 * Checks JSON content with a JSONPath expression and an expected value that are held in the
 * assertion's configuration. The constructor reads both values from the config, and
 * setPathAndContent and the configure dialog write them back together. Response, request and
 * property checks all go through assertJson. It rejects an empty path and non-JSON content,
 * expands properties in the path and the expected value, and hands both to the subclass's check.
 * Subclasses evaluate the path with read or readContent and report a mismatch by throwing what
 * fail builds.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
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
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.PathNotFoundException;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base of the JSONPath assertions: a JSONPath expression and an expected value, both
 * property-expanded, checked against JSON content of a request, response or property. The
 * path is evaluated with the Jayway JsonPath library.
 */
public abstract class AbstractJsonPathAssertion extends WsdlMessageAssertion implements RequestAssertion,
        ResponseAssertion {
    /**
     * Both fields are null when the config has no entry for them; assertJson treats a null or
     * empty path as a failure and a null expected value as empty text.
     */
    private String path;
    private String expectedContent;

    protected AbstractJsonPathAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable, true, true, true, true);
        // A config without a configuration element gets an empty one added, so the reader always
        // has something to read and missing entries come back as null.
        XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(
                config.getConfiguration() == null ? config.addNewConfiguration() : config.getConfiguration());
        path = reader.readString("path", null);
        expectedContent = reader.readString("content", null);
    }

    public String getPath() {
        return path;
    }

    public String getExpectedContent() {
        return expectedContent;
    }

    public void setPathAndContent(String path, String expectedContent) {
        this.path = path;
        this.expectedContent = expectedContent;
        // The stored configuration is rebuilt from both values on every call, so the fields and
        // the config stay in step; neither value can be saved alone.
        setConfiguration(new XmlObjectConfigurationBuilder().add("path", path).add("content", expectedContent).finish());
    }

    /**
     * Checks the value found at the path (or the path's absence) against the expanded expected
     * value; throws with a message on mismatch and returns the success message otherwise.
     */
    protected abstract String check(String json, String path, String expected) throws AssertionException;

    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        return assertJson(messageExchange.getResponseContent(), context);
    }

    protected String internalAssertRequest(MessageExchange messageExchange, PropertyExpansionContext context)
            throws AssertionException {
        return assertJson(messageExchange.getRequestContent(), context);
    }

    protected String internalAssertProperty(TestPropertyHolder source, String propertyName,
            MessageExchange messageExchange, SubmitContext context) throws AssertionException {
        return assertJson(source.getPropertyValue(propertyName), context);
    }

    private String assertJson(String json, PropertyExpansionContext context) throws AssertionException {
        // This is checked first, so a missing path is reported even when the content is also not
        // JSON.
        if (StringUtils.isNullOrEmpty(path)) {
            throw fail("Missing JSONPath expression");
        }
        // This is only a shape test: any text that starts with a brace or bracket after trimming
        // passes, even if it does not parse, and parse errors then surface from read as an
        // evaluation failure.
        if (!seemsToBeJson(json)) {
            throw fail("Content is not JSON");
        }
        // A missing expected value becomes the empty string, so check never receives null; for
        // example, the existence check reads empty as meaning the element should exist.
        String expected = expectedContent == null ? "" : PropertyExpander.expandProperties(context, expectedContent);
        return check(json, PropertyExpander.expandProperties(context, path), expected);
    }

    /**
     * It is package-visible so the factory's canAssert uses the same test; null is never taken as
     * JSON.
     */
    static boolean seemsToBeJson(String content) {
        if (content == null) {
            return false;
        }
        String trimmed = content.trim();
        return trimmed.startsWith("{") || trimmed.startsWith("[");
    }

    /**
     * It returns the exception rather than throwing it, so callers write throw fail(...) and the
     * compiler sees the branch end there.
     */
    protected static AssertionException fail(String message) {
        return new AssertionException(new AssertionError(message));
    }

    /**
     * The value at the path, or null when the path matches nothing. Lists and objects are
     * returned as parsed by the library.
     */
    protected static Object read(String json, String path) throws AssertionException {
        try {
            // A path that matches nothing raises PathNotFoundException, which becomes null here.
            // Any other runtime error, such as bad path syntax or unparsable text, becomes an
            // assertion failure that names the path. The PathNotFoundException catch must stay
            // before the RuntimeException one, because it is the more specific type.
            return JsonPath.read(json, path);
        } catch (PathNotFoundException e) {
            return null;
        } catch (RuntimeException e) {
            throw fail("JSONPath evaluation failed for [" + path + "]: " + e.getMessage());
        }
    }

    /**
     * The value at the path as text; a path that matches nothing fails.
     */
    protected static String readContent(String json, String path) throws AssertionException {
        Object value = read(json, path);
        // read also returns null when the path matches a JSON null, so such a value fails here as
        // missing content.
        if (value == null) {
            throw fail("Missing content for JSONPath [" + path + "]");
        }
        return asString(value);
    }

    /**
     * Maps and lists, which are parsed objects and arrays, are written back to JSON text by the
     * library's default provider; other values go through String.valueOf, so the number 3 becomes
     * "3" and the boolean true becomes "true".
     */
    protected static String asString(Object value) {
        return value instanceof java.util.Map || value instanceof java.util.List ? com.jayway.jsonpath.Configuration
                .defaultConfiguration().jsonProvider().toJson(value) : String.valueOf(value);
    }

    public boolean configure() {
        JTextField pathField = new JTextField(path, 40);
        JTextField contentField = new JTextField(expectedContent, 40);
        // There are four rows: a label and a field for the path, then a label and a field for the
        // expected value.
        JPanel panel = new JPanel(new GridLayout(4, 1));
        panel.add(new JLabel("JSONPath expression"));
        panel.add(pathField);
        panel.add(new JLabel(getExpectedLabel()));
        panel.add(contentField);
        // Any result other than OK, including closing the dialog, returns false and leaves the
        // path and content unchanged.
        if (JOptionPane.showConfirmDialog(UISupport.getMainFrame(), panel, getLabel(), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return false;
        }
        // Empty fields are stored as empty strings, not as null.
        setPathAndContent(pathField.getText(), contentField.getText());
        return true;
    }

    /**
     * Subclasses can override this to give the expected value a different name in the dialog.
     */
    protected String getExpectedLabel() {
        return "Expected result";
    }

    static boolean canAssertJson(TestPropertyHolder modelItem, String property) {
        return seemsToBeJson(modelItem.getPropertyValue(property));
    }

    /**
     * The factory of a JSONPath assertion: it asserts JSON content of any property.
     */
    public static class JsonPathFactory extends AbstractTestAssertionFactory {
        private final String description;

        protected JsonPathFactory(String id, Class<? extends AbstractJsonPathAssertion> assertionClass, String description) {
            // The id serves both as the assertion id and as its label.
            super(id, id, assertionClass);
            this.description = description;
        }

        public String getCategory() {
            return "Property Content";
        }

        public AssertionListEntry getAssertionListEntry() {
            // The entry's text is the factory's description followed by a note that any JSON
            // property qualifies.
            return new AssertionListEntry(getAssertionId(), getAssertionId(), description + " Applicable to any property containing JSON.");
        }

        public boolean canAssert(TestPropertyHolder modelItem, String property) {
            return canAssertJson(modelItem, property);
        }
    }
}
