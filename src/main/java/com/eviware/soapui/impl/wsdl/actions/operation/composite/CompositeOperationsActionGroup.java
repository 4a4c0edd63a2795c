/*
 * Trims the action list for a WSDL operation in the same way as the mock-operation group. Here the
 * project is reached through the operation's interface, and only action ids are checked against
 * the "Composite" prefix, not names.
 */
package com.eviware.soapui.impl.wsdl.actions.operation.composite;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;

public class CompositeOperationsActionGroup extends DefaultSoapUIActionGroup<WsdlOperation> {
    public CompositeOperationsActionGroup(String id, String name) {
        super(id, name);
    }

    @Override
    public SoapUIActionMappingList<WsdlOperation> getActionMappings(WsdlOperation wsdlOperation) {
        SoapUIActionMappingList actionMappings = new SoapUIActionMappingList(super.getActionMappings(wsdlOperation));
        // If the project is composite, the inherited list is returned as is.
        if (!((WsdlProjectPro) wsdlOperation.getInterface().getProject()).isComposite()) {
            // Not part of a composite
            SoapUIActionMappingList compositeActions = new SoapUIActionMappingList();
            // A null action id is skipped, so only mappings whose id starts with "Composite" are
            // removed.
            for (SoapUIActionMapping mapping : (Iterable<SoapUIActionMapping>) actionMappings) {
                if (mapping.getActionId() != null) {
                    if (mapping.getActionId().startsWith("Composite")) {
                        compositeActions.add(mapping);
                    }
                }
            }
            actionMappings.removeAll(compositeActions);
        }

        return actionMappings;
    }
}
