package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestStep;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

/**
 * Test step holding assertion entries on properties of other steps. The entries are kept in the
 * step's config element; each names its source step in a sourceId attribute, and entries in a
 * group are nested inside the group's element.
 */
public class AssertionTestStep extends WsdlTestStep {
    private static final QName SOURCE_ID = new QName("sourceId");

    public AssertionTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config, "/assertion_step.png");
    }

    /**
     * Counts the entries, grouped ones included, whose source is the given step.
     */
    public int getAssertionsCountForSource(TestStep source) {
        XmlObject entries = getConfig().getConfig();
        return entries == null ? 0 : countEntries(entries, source.getId());
    }

    /**
     * Drops every entry, grouped ones included, whose source has the given id.
     */
    public void removeAssertionEntriesBySourceId(String sourceId) {
        XmlObject entries = getConfig().getConfig();
        if (entries != null) {
            removeEntries(entries, sourceId);
        }
    }

    private int countEntries(XmlObject parent, String sourceId) {
        int count = 0;
        for (XmlObject entry : parent.selectPath("./*")) {
            if (sourceId.equals(getSourceId(entry))) {
                count++;
            }
            count += countEntries(entry, sourceId);
        }
        return count;
    }

    private void removeEntries(XmlObject parent, String sourceId) {
        for (XmlObject entry : parent.selectPath("./*")) {
            if (sourceId.equals(getSourceId(entry))) {
                XmlCursor cursor = entry.newCursor();
                cursor.removeXml();
                cursor.dispose();
            } else {
                removeEntries(entry, sourceId);
            }
        }
    }

    private static String getSourceId(XmlObject entry) {
        XmlCursor cursor = entry.newCursor();
        try {
            return cursor.getAttributeText(SOURCE_ID);
        } finally {
            cursor.dispose();
        }
    }
}
