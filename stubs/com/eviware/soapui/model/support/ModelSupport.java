// Stand-in for the platform's model helpers.
package com.eviware.soapui.model.support;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ModelSupport {
    public static Project getModelItemProject(ModelItem modelItem) {
        return getModelItemAncestor(modelItem, Project.class);
    }

    public static boolean isOneOf(Object object, Class<?>... types) {
        for (Class<?> type : types) {
            if (type.isInstance(object)) {
                return true;
            }
        }
        return false;
    }

    private static List<ModelItem> getChildren(Object item) {
        List<ModelItem> children = new ArrayList<ModelItem>();
        if (item instanceof Workspace) {
            children.addAll(((Workspace) item).getProjectList());
        }
        if (item instanceof Project) {
            children.addAll(((Project) item).getInterfaceList());
            children.addAll(((Project) item).getTestSuiteList());
        }
        if (item instanceof WsdlProject) {
            children.addAll(((WsdlProject) item).getAllMockServices().values());
        }
        if (item instanceof Interface) {
            children.addAll(((Interface) item).getOperationList());
        }
        if (item instanceof TestSuite) {
            children.addAll(((TestSuite) item).getTestCaseList());
        }
        if (item instanceof TestCase) {
            children.addAll(((TestCase) item).getTestStepList());
        }
        if (item instanceof MockService) {
            children.addAll(((MockService<?>) item).getMockOperationList());
        }
        if (item instanceof MockOperation) {
            children.addAll(((MockOperation) item).getMockResponses());
        }
        return children;
    }

    public static ModelItem findModelItemById(String id, Object root) {
        if (root instanceof ModelItem && id.equals(((ModelItem) root).getId())) {
            return (ModelItem) root;
        }
        for (ModelItem child : getChildren(root)) {
            ModelItem found = findModelItemById(id, child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void createNewIds(ModelItem item) {
        if (item instanceof AbstractWsdlModelItem) {
            ((AbstractWsdlModelItem<?>) item).setId(UUID.randomUUID().toString());
        }
        for (ModelItem child : getChildren(item)) {
            createNewIds(child);
        }
    }

    public static <T> T getModelItemAncestor(ModelItem modelItem, Class<T> type) {
        while (modelItem != null && !type.isInstance(modelItem)) {
            modelItem = modelItem.getParent();
        }
        return type.cast(modelItem);
    }
}
