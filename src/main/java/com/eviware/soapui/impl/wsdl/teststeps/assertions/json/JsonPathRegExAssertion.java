package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionException;

import java.util.regex.Pattern;

/**
 * Uses a JSONPath expression to select content from the target property and compares the result to a regular expression.
 */
public class JsonPathRegExAssertion extends AbstractJsonPathAssertion {
    public static final String ID = "JsonPath RegEx Match";

    public JsonPathRegExAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable);
    }

    protected String check(String json, String path, String expected) throws AssertionException {
        Object value = read(json, path);
        if (value == null) {
            throw fail("Missing content for JSONPath [" + path + "]");
        }
        String actual = asString(value);
        if (!Pattern.compile(expected, Pattern.DOTALL).matcher(actual).matches()) {
            throw fail("Value [" + actual + "] of [" + path + "] does not match [" + expected + "]");
        }
        return "JsonPath RegEx matches content for [" + path + "]";
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, ID, JsonPathRegExAssertion.class);
        }

        public String getCategory() {
            return "Property Content";
        }

        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, ID, "Uses a JSONPath expression to select content from the target property and compares the result to a regular expression. Applicable to any property containing JSON.");
        }

        public boolean canAssert(TestPropertyHolder modelItem, String property) {
            return canAssertJson(modelItem, property);
        }
    }
}
