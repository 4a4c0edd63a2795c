/*
 * When a test case is removed from a project saved in composite form, deletes the file that
 * CompositeProjectSaver maps to it, if that file exists. Adding a test case does nothing here.
 */
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.impl.support.loadsave.CompositeProjectSaver;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;

import java.io.File;

public class ProWsdlTestSuiteListener extends TestSuiteListenerAdapter {
    @Override
    public void testCaseAdded(TestCase testCase) {

    }

    @Override
    public void testCaseRemoved(TestCase removed) {
        if (((WsdlProjectPro) removed.getTestSuite().getProject()).isComposite()) {
            File configFile = CompositeProjectSaver.getModelItemFile(removed);
            if (configFile.exists()) {
                configFile.delete();
            }
        }

    }
}
