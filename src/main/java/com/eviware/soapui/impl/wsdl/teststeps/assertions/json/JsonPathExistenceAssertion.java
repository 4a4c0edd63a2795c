/*
 * Checks whether a JSONPath finds anything and compares that result with an expected true or
 * false.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionException;

import java.util.List;

/**
 * Uses a JSONPath expression to check whether an element exists.
 */
public class JsonPathExistenceAssertion extends AbstractJsonPathAssertion {
    public static final String ID = "JsonPath Existence Match";

    public JsonPathExistenceAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable);
    }

    protected String check(String json, String path, String expected) throws AssertionException {
        Object value = read(json, path);
        // A null result or an empty list counts as absent; any other value exists, including
        // false, 0 or an empty string.
        boolean exists = value != null && !(value instanceof List && ((List<?>) value).isEmpty());
        // An empty expected value means the element should exist. Otherwise only text equal to
        // "true", ignoring case, means yes, so "yes" or "1" require the element to be absent.
        boolean expectedExists = expected.trim().length() == 0 || Boolean.parseBoolean(expected.trim());
        if (exists != expectedExists) {
            throw fail("Existence of [" + path + "] is " + exists + ", expecting " + expectedExists);
        }
        return "JsonPath Existence matches [" + exists + "] for [" + path + "]";
    }

    public static class Factory extends JsonPathFactory {
        public Factory() {
            super(ID, JsonPathExistenceAssertion.class, "Uses a JSONPath expression to check whether an element exists.");
        }
    }
}
