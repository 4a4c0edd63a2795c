/*
 * Builds a tree of assertion entries from nested configs; each entry wraps one assertion and also
 * serves as that assertion's assertable. evaluate walks the tree. A group entry evaluates its
 * children first and lets the group assertion decide from their statuses, while a plain entry
 * finds its source step by id and asserts the named property. The status and errors of the last
 * evaluation are kept on each entry, and changing the source resets the status.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.config.AssertionEntryConfig;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One entry of an assertion test step: an assertion on a property of a source step, or a group
 * entry whose nested entries are combined by the group's boolean operator. The entry is the
 * assertable of its assertion, so the assertion reads the source property as its content.
 */
public class AssertionEntry implements Assertable {
    private final AssertionTestStep testStep;
    private final AssertionEntryConfig config;
    private final AssertionEntry parent;
    private final WsdlMessageAssertion assertion;
    private final List<AssertionEntry> children = new ArrayList<AssertionEntry>();
    /**
     * It starts as UNKNOWN and changes only through evaluate or setSource.
     */
    private AssertionStatus status = AssertionStatus.UNKNOWN;
    /**
     * Never null; after an evaluation it holds errors only when the status is FAILED.
     */
    private AssertionError[] errors = new AssertionError[0];

    public AssertionEntry(AssertionTestStep testStep, AssertionEntryConfig config, AssertionEntry parent) {
        this.testStep = testStep;
        this.config = config;
        this.parent = parent;
        // The registry builds the assertion with this entry as its assertable, so the assertion's
        // content comes from getAssertableContent. The code here allows for a null result, which
        // counts as disabled.
        this.assertion = TestAssertionRegistry.getInstance().buildAssertion(config.getAssertion(), this);
        // Children are built recursively, in config order and with this entry as their parent, so
        // the tree mirrors the nested config.
        for (AssertionEntryConfig childConfig : config.getEntryList()) {
            children.add(new AssertionEntry(testStep, childConfig, this));
        }
    }

    public AssertionEntryConfig getConfig() {
        return config;
    }

    public String getId() {
        return config.getId();
    }

    public AssertionEntry getParent() {
        return parent;
    }

    public List<AssertionEntry> getChildren() {
        return children;
    }

    public WsdlMessageAssertion getAssertion() {
        return assertion;
    }

    public boolean isGroup() {
        return assertion instanceof GroupAssertion;
    }

    public boolean isDisabled() {
        // A missing assertion counts as disabled.
        return assertion == null || assertion.isDisabled();
    }

    public TestStep getSourceStep() {
        String sourceId = config.getSourceId();
        // This is a linear search of the test case's steps by id; it returns null when no step has
        // the stored id, including when no id is set.
        for (TestStep step : testStep.getTestCase().getTestStepList()) {
            if (step.getId().equals(sourceId)) {
                return step;
            }
        }
        return null;
    }

    public String getSourceProperty() {
        return config.getSourceProperty();
    }

    public void setSource(TestStep source, String propertyName) {
        config.setSourceId(source.getId());
        config.setSourceProperty(propertyName);
        // The old result belongs to the old source, so the status goes back to UNKNOWN; the errors
        // are left as they are until the next evaluation.
        status = AssertionStatus.UNKNOWN;
    }

    public AssertionStatus getStatus() {
        // A disabled entry reports UNKNOWN whatever its last result was.
        return isDisabled() ? AssertionStatus.UNKNOWN : status;
    }

    public AssertionError[] getErrors() {
        return errors;
    }

    public void ungroup() {
        testStep.ungroup(this);
    }

    /**
     * Evaluates the entry again outside a test run, expanding against the step.
     */
    public AssertionStatus reevaluate() {
        // A null context makes EntryContext fall back to the step and to a fresh property map.
        return evaluate(null);
    }

    public AssertionStatus evaluate(PropertyExpansionContext context) {
        SubmitContext submitContext = new EntryContext(context);
        List<AssertionError> newErrors = new ArrayList<AssertionError>();
        // Disabled entries are not evaluated, and their errors are cleared below because only a
        // FAILED status keeps errors.
        if (isDisabled()) {
            status = AssertionStatus.UNKNOWN;
        } else if (isGroup()) {
            List<AssertionStatus> statuses = new ArrayList<AssertionStatus>();
            // Every child is evaluated, with no short cut, so each child's own status and errors
            // are refreshed; the children's errors are gathered in order.
            for (AssertionEntry child : children) {
                statuses.add(child.evaluate(context));
                Collections.addAll(newErrors, child.getErrors());
            }
            // The group assertion decides the combined result from the list of child statuses; a
            // group entry has no source of its own.
            status = ((GroupAssertion) assertion).isSatisfied(statuses) ? AssertionStatus.VALID : AssertionStatus.FAILED;
        } else {
            TestStep source = getSourceStep();
            // A missing step or property fails with its own error, and the assertion is not
            // called.
            if (source == null || !source.hasProperty(getSourceProperty())) {
                status = AssertionStatus.FAILED;
                newErrors.add(new AssertionError("Missing source property [" + getSourceProperty() + "]"));
            } else {
                // No message exchange is passed; the assertion gets the property through the
                // source step and expands against the wrapping context.
                status = assertion.assertProperty(source, getSourceProperty(), null, submitContext);
                if (assertion.getErrors() != null) {
                    Collections.addAll(newErrors, assertion.getErrors());
                }
            }
        }
        // Errors are kept only for FAILED, so a group that is satisfied despite a failed child
        // keeps no errors of its own, although that child still keeps its errors.
        errors = status == AssertionStatus.FAILED ? newErrors.toArray(new AssertionError[newErrors.size()])
                : new AssertionError[0];
        return status;
    }

    public void release() {
        // Releases this entry's assertion, then the whole subtree beneath it.
        if (assertion != null) {
            assertion.release();
        }
        for (AssertionEntry child : children) {
            child.release();
        }
    }

    public String getAssertableContent() {
        TestStep source = getSourceStep();
        return source == null ? null : source.getPropertyValue(getSourceProperty());
    }

    /**
     * There is no conversion: the raw property text is handed out as the XML form.
     */
    public String getAssertableContentAsXml() {
        return getAssertableContent();
    }

    public String getDefaultAssertableContent() {
        TestStep source = getSourceStep();
        TestProperty property = source == null ? null : source.getProperty(getSourceProperty());
        // This is null when either the source step or the property is missing.
        return property == null ? null : property.getDefaultValue();
    }

    public TestAssertionRegistry.AssertableType getAssertableType() {
        return TestAssertionRegistry.AssertableType.BOTH;
    }

    public ModelItem getModelItem() {
        return testStep;
    }

    public WsdlTestStep getTestStep() {
        return testStep;
    }

    public Interface getInterface() {
        return null;
    }

    public AssertionStatus getAssertionStatus() {
        return getStatus();
    }

    public int getAssertionCount() {
        return assertion == null ? 0 : 1;
    }

    /**
     * The index is ignored, since an entry holds at most one assertion.
     */
    public TestAssertion getAssertionAt(int c) {
        return assertion;
    }

    public List<TestAssertion> getAssertionList() {
        return assertion == null ? Collections.<TestAssertion>emptyList() : Collections.<TestAssertion>singletonList(assertion);
    }

    public TestAssertion getAssertionByName(String name) {
        return assertion != null && assertion.getName().equals(name) ? assertion : null;
    }

    public Map<String, TestAssertion> getAssertions() {
        return assertion == null ? Collections.<String, TestAssertion>emptyMap() : Collections.<String, TestAssertion>singletonMap(
                assertion.getName(), assertion);
    }

    // An entry holds exactly one assertion, set when the entry is made; the list operations of an
    // assertable have nothing to change here.

    public TestAssertion addAssertion(String selection) {
        return null;
    }

    public void removeAssertion(TestAssertion assertion) {
    }

    public TestAssertion cloneAssertion(TestAssertion source, String name) {
        return null;
    }

    public TestAssertion moveAssertion(int ix, int offset) {
        return null;
    }

    public void addAssertionsListener(AssertionsListener listener) {
    }

    public void removeAssertionsListener(AssertionsListener listener) {
    }

    /**
     * The run context seen as a submit context, or, outside a run, a context of the step's own.
     */
    private class EntryContext implements SubmitContext {
        /**
         * Null outside a test run.
         */
        private final PropertyExpansionContext context;
        /**
         * This map is used only when there is no run context. A new EntryContext is made for each
         * evaluate call, so values set during one evaluation are gone by the next.
         */
        private final StringToObjectMap properties = new StringToObjectMap();

        EntryContext(PropertyExpansionContext context) {
            this.context = context;
        }

        public String expand(String content) {
            // Expansion runs against this context, so lookups see either the run's properties or
            // the private map.
            return PropertyExpander.expandProperties(this, content);
        }

        public ModelItem getModelItem() {
            // Outside a run, the entry's test step stands in as the model item for expansion.
            return context == null ? testStep : context.getModelItem();
        }

        public StringToObjectMap getProperties() {
            // Every property method below goes through here, so reads and writes reach the run
            // context's map whenever there is one.
            return context == null ? properties : context.getProperties();
        }

        public Object getProperty(String name) {
            return getProperties().get(name);
        }

        public String[] getPropertyNames() {
            return getProperties().keySet().toArray(new String[0]);
        }

        public boolean hasProperty(String name) {
            return getProperties().containsKey(name);
        }

        public Object removeProperty(String name) {
            return getProperties().remove(name);
        }

        public void setProperty(String name, Object value) {
            getProperties().put(name, value);
        }
    }
}
