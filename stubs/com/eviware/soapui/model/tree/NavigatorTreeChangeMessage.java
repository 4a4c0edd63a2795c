// Stand-in for the platform's navigator message: the tree under a model item (or all of it, for null) changed.
package com.eviware.soapui.model.tree;

import com.eviware.soapui.model.ModelItem;

public class NavigatorTreeChangeMessage {
    public enum ChangeType {
        TREE_CHANGED
    }

    private final ModelItem modelItem;

    public NavigatorTreeChangeMessage(ModelItem modelItem, ChangeType changeType) {
        this.modelItem = modelItem;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }
}
