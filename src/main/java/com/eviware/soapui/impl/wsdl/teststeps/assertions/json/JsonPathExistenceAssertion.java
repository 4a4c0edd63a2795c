package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.TestPropertyHolder;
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
        boolean exists = value != null && !(value instanceof List && ((List<?>) value).isEmpty());
        boolean expectedExists = expected.trim().length() == 0 || Boolean.parseBoolean(expected.trim());
        if (exists != expectedExists) {
            throw fail("Existence of [" + path + "] is " + exists + ", expecting " + expectedExists);
        }
        return "JsonPath Existence matches [" + exists + "] for [" + path + "]";
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, ID, JsonPathExistenceAssertion.class);
        }

        public String getCategory() {
            return "Property Content";
        }

        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, ID, "Uses a JSONPath expression to check whether an element exists. Applicable to any property containing JSON.");
        }

        public boolean canAssert(TestPropertyHolder modelItem, String property) {
            return canAssertJson(modelItem, property);
        }
    }
}
