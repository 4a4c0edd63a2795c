// Stand-in for the platform's Properties step panel: the property table with Add and Remove.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;

public class PropertiesStepDesktopPanel extends ModelItemDesktopPanel<WsdlPropertiesTestStep> {
    private final PropertyHolderTable propertyHolderTable;

    public PropertiesStepDesktopPanel(final WsdlPropertiesTestStep testStep) {
        super(testStep);
        propertyHolderTable = new PropertyHolderTable(testStep);
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.addFixed(UISupport.createToolbarButton(new AbstractAction("Add") {
            public void actionPerformed(ActionEvent e) {
                String name = UISupport.prompt("Specify unique property name", "Add Property", "");
                if (name != null && !testStep.hasProperty(name)) {
                    testStep.addProperty(name);
                }
            }
        }));
        toolbar.addFixed(UISupport.createToolbarButton(new AbstractAction("Remove") {
            public void actionPerformed(ActionEvent e) {
                int row = propertyHolderTable.getPropertiesTable().getSelectedRow();
                if (row >= 0) {
                    testStep.removeProperty(testStep.getPropertyNames()[row]);
                }
            }
        }));
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(propertyHolderTable), BorderLayout.CENTER);
    }

    protected boolean release() {
        propertyHolderTable.release();
        return super.release();
    }
}
