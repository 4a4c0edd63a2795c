/*
 * Trims the action list shown for a mock operation. It starts from the mappings inherited from the
 * default group. When the mock service's project is not composite, it removes every mapping whose
 * action id or name begins with "Composite". Composite projects get the inherited list unchanged.
 */
package com.eviware.soapui.impl.wsdl.actions.mockoperations;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;

public class CompositeOperationsActionGroup extends DefaultSoapUIActionGroup<WsdlMockOperation> {
    public CompositeOperationsActionGroup(String id, String name) {
        super(id, name);
    }

    @Override
    public SoapUIActionMappingList<WsdlMockOperation> getActionMappings(WsdlMockOperation modelItem) {
        SoapUIActionMappingList actionMappings = new SoapUIActionMappingList(super.getActionMappings(modelItem));
        // Casts the mock service's project to WsdlProjectPro, so a project of any other type fails
        // here with a ClassCastException.
        if (!((WsdlProjectPro) modelItem.getMockService().getProject()).isComposite()) {
            // Not part of a composite
            SoapUIActionMappingList compositeActions = new SoapUIActionMappingList();
            // Matches are collected first and removed after the loop, so the list is not changed
            // while it is being iterated.
            for (SoapUIActionMapping mapping : (Iterable<SoapUIActionMapping>) actionMappings) {
                if (mapping.getActionId() != null) {
                    if (mapping.getActionId().startsWith("Composite")) {
                        compositeActions.add(mapping);
                    }
                }
                // A mapping whose id and name both start with "Composite" is added twice;
                // removeAll still just drops it.
                if(mapping.getName() != null) {
                    if(mapping.getName().startsWith("Composite")) {
                        compositeActions.add(mapping);
                    }
                }
            }
            actionMappings.removeAll(compositeActions);
        }

        return actionMappings;
    }
}
