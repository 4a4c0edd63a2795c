// Stand-in for the platform's model helpers.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;

public class ModelSupport {
    public static Project getModelItemProject(ModelItem modelItem) {
        return getModelItemAncestor(modelItem, Project.class);
    }

    public static <T> T getModelItemAncestor(ModelItem modelItem, Class<T> type) {
        while (modelItem != null && !type.isInstance(modelItem)) {
            modelItem = modelItem.getParent();
        }
        return type.cast(modelItem);
    }
}
