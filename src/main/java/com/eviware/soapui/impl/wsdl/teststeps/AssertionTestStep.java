package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.AssertionEntryConfig;
import com.eviware.soapui.config.AssertionStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

/**
 * Test step holding assertion entries on properties of other steps. The entries are kept in the
 * step's config element; each names its source step in a sourceId attribute, and entries in a
 * group are nested inside the group's element. Running the step evaluates every entry against the
 * current value of its source property.
 */
public class AssertionTestStep extends WsdlTestStep {
    public static final String TYPE = "assertionteststep";
    public static final String ENTRIES_PROPERTY = AssertionTestStep.class.getName() + "@entries";

    private AssertionStepConfig stepConfig;
    private final List<AssertionEntry> entries = new ArrayList<AssertionEntry>();

    public AssertionTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config, "/assertion_step.png");
        readConfig(config);
    }

    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        readConfig(config);
    }

    private void readConfig(TestStepConfig config) {
        stepConfig = contentConfig(config, AssertionStepConfig.type);
        reload();
    }

    /**
     * Rebuilds the entry objects from the config, after any change to its structure.
     */
    public void reload() {
        for (AssertionEntry entry : entries) {
            entry.release();
        }
        entries.clear();
        for (AssertionEntryConfig entryConfig : stepConfig.getEntryList()) {
            entries.add(new AssertionEntry(this, entryConfig, null));
        }
        notifyPropertyChanged(ENTRIES_PROPERTY, null, entries);
    }

    public List<AssertionEntry> getAssertionEntries() {
        return entries;
    }

    /**
     * Adds an entry of the given assertion type on a property of a source step, at the top level
     * or inside a group entry.
     */
    public AssertionEntry addAssertionEntry(String assertionType, TestStep source, String propertyName,
            AssertionEntry group) {
        AssertionEntryConfig entryConfig = group == null ? stepConfig.addNewEntry() : group.getConfig().addNewEntry();
        entryConfig.setId(UUID.randomUUID().toString());
        if (source != null) {
            entryConfig.setSourceId(source.getId());
            entryConfig.setSourceProperty(propertyName);
        }
        entryConfig.addNewAssertion().setType(assertionType);
        reload();
        return findEntry(entries, entryConfig.getId());
    }

    public void removeAssertionEntry(AssertionEntry entry) {
        remove(entry.getConfig());
        reload();
    }

    public AssertionEntry findEntry(List<AssertionEntry> list, String id) {
        for (AssertionEntry entry : list) {
            if (id.equals(entry.getId())) {
                return entry;
            }
            AssertionEntry found = findEntry(entry.getChildren(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Moves the given sibling entries into a new AND group under their common parent. Returns
     * false when fewer than two entries are given.
     */
    public boolean groupAssertions(List<AssertionEntry> selected, AssertionEntry parent) {
        if (selected.size() < 2) {
            return false;
        }
        AssertionEntryConfig groupConfig = parent == null ? stepConfig.addNewEntry() : parent.getConfig().addNewEntry();
        groupConfig.setId(UUID.randomUUID().toString());
        groupConfig.addNewAssertion().setType(GroupAssertion.ID);
        for (AssertionEntry entry : selected) {
            groupConfig.addNewEntry().set(entry.getConfig());
            remove(entry.getConfig());
        }
        reload();
        return true;
    }

    /**
     * Puts the members of a group entry in the group's place and drops the group.
     */
    public void ungroup(AssertionEntry group) {
        for (AssertionEntryConfig member : group.getConfig().getEntryList()) {
            if (group.getParent() == null) {
                stepConfig.addNewEntry().set(member);
            } else {
                group.getParent().getConfig().addNewEntry().set(member);
            }
        }
        remove(group.getConfig());
        reload();
    }

    private static void remove(XmlObject config) {
        XmlCursor cursor = config.newCursor();
        cursor.removeXml();
        cursor.dispose();
    }

    /**
     * Counts the entries, grouped ones included, whose source is the given step.
     */
    public int getAssertionsCountForSource(TestStep source) {
        return countEntries(entries, source.getId());
    }

    /**
     * Drops every entry, grouped ones included, whose source has the given id.
     */
    public void removeAssertionEntriesBySourceId(String sourceId) {
        if (countEntries(entries, sourceId) > 0) {
            removeEntries(entries, sourceId);
            reload();
        }
    }

    private int countEntries(List<AssertionEntry> list, String sourceId) {
        int count = 0;
        for (AssertionEntry entry : list) {
            if (sourceId.equals(entry.getConfig().getSourceId())) {
                count++;
            }
            count += countEntries(entry.getChildren(), sourceId);
        }
        return count;
    }

    private void removeEntries(List<AssertionEntry> list, String sourceId) {
        for (AssertionEntry entry : list) {
            if (sourceId.equals(entry.getConfig().getSourceId())) {
                remove(entry.getConfig());
            } else {
                removeEntries(entry.getChildren(), sourceId);
            }
        }
    }

    /**
     * Evaluates every enabled entry; the step fails when any entry fails, and each failure's
     * errors become result messages.
     */
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        boolean failed = false;
        for (AssertionEntry entry : entries) {
            if (entry.evaluate(testRunContext) == AssertionStatus.FAILED) {
                failed = true;
                for (AssertionError error : entry.getErrors()) {
                    result.addMessage("[" + entry.getAssertion().getName() + "] " + error.getMessage());
                }
            }
        }
        result.stopTimer();
        result.setStatus(failed ? TestStepStatus.FAILED : TestStepStatus.OK);
        return result;
    }

    public void release() {
        for (AssertionEntry entry : entries) {
            entry.release();
        }
        super.release();
    }
}
