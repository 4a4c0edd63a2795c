// Stand-in for the platform's navigator message: the tree under a model item (or all of it, for null) changed.
package com.eviware.soapui.model.tree;

import com.eviware.soapui.model.ModelItem;

public class NavigatorTreeChangeMessage {
    public enum ChangeType {
        TREE_CHANGED
    }

    private final ModelItem modelItem;
    private final ChangeType changeType;

    public NavigatorTreeChangeMessage(ModelItem modelItem, ChangeType changeType) {
        this.modelItem = modelItem;
        this.changeType = changeType;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public ChangeType getChangeType() {
        return changeType;
    }
}
