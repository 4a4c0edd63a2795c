/*
 * Matches the text found at a JSONPath against the expected value, read as a regular expression.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

import com.eviware.soapui.config.TestAssertionConfig;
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
        // A path with no match, or one that matches a JSON null, fails here before the pattern is
        // tried.
        String actual = readContent(json, path);
        // matches() requires the whole text to match, so the pattern "ab" fails on "abc". DOTALL
        // lets a dot span line breaks in serialized objects. The pattern is compiled on every
        // check, and an invalid pattern raises PatternSyntaxException from here.
        if (!Pattern.compile(expected, Pattern.DOTALL).matcher(actual).matches()) {
            throw fail("Value [" + actual + "] of [" + path + "] does not match [" + expected + "]");
        }
        return "JsonPath RegEx matches content for [" + path + "]";
    }

    public static class Factory extends JsonPathFactory {
        public Factory() {
            super(ID, JsonPathRegExAssertion.class, "Uses a JSONPath expression to select content from the target property and compares the result to a regular expression.");
        }
    }
}
