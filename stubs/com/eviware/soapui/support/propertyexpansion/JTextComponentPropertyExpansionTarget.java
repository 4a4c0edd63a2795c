// Stand-in for the platform's text-component expansion target: replaces the selection with the expansion.
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.model.ModelItem;

import javax.swing.text.JTextComponent;

public class JTextComponentPropertyExpansionTarget implements PropertyExpansionTarget {
    private final JTextComponent textComponent;
    private final ModelItem modelItem;

    public JTextComponentPropertyExpansionTarget(JTextComponent textComponent, ModelItem modelItem) {
        this.textComponent = textComponent;
        this.modelItem = modelItem;
    }

    public ModelItem getContextModelItem() {
        return modelItem;
    }

    public void insertPropertyExpansion(String expansion) {
        textComponent.replaceSelection(expansion);
        textComponent.requestFocusInWindow();
    }
}
