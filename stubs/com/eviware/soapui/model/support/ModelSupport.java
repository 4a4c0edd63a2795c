// Stand-in for the platform's model helpers.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;

public class ModelSupport {
    public static Project getModelItemProject(ModelItem modelItem) {
        while (modelItem != null && !(modelItem instanceof Project)) {
            modelItem = modelItem.getParent();
        }
        return (Project) modelItem;
    }
}
