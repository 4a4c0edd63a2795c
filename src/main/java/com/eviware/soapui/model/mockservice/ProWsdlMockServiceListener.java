/*
 * When a mock operation is removed from a project saved in composite form, deletes the file that
 * CompositeProjectSaver maps to that operation, if it exists. Projects that are not composite are
 * left untouched.
 */
package com.eviware.soapui.model.mockservice;

import com.eviware.soapui.impl.support.loadsave.CompositeProjectSaver;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.support.MockServiceListenerAdapter;

import java.io.File;

public class ProWsdlMockServiceListener extends MockServiceListenerAdapter {
    @Override
    public void mockOperationRemoved(MockOperation mockOperation) {
        if (((WsdlProjectPro) mockOperation.getMockService().getProject()).isComposite()) {
            File configFile = CompositeProjectSaver.getModelItemFile(mockOperation);
            if (configFile.exists()) {
                configFile.delete();
            }
        }

    }
}
