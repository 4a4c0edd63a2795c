// Stand-in for the platform's WSDL interface: its operations as kept in the project.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.OperationConfig;
import com.eviware.soapui.config.WsdlInterfaceConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.iface.Operation;

import java.util.ArrayList;
import java.util.List;

public class WsdlInterface extends AbstractInterface<WsdlInterfaceConfig> {
    public static final String WSDL_TYPE = "wsdl";
    private final List<WsdlOperation> operations = new ArrayList<WsdlOperation>();

    public WsdlInterface(WsdlProject project, WsdlInterfaceConfig config) {
        super(config, project, "/interface.png");
        for (OperationConfig operationConfig : config.getOperationList()) {
            operations.add(new WsdlOperation(this, operationConfig));
        }
    }

    public WsdlOperation addNewOperation(String name, String action) {
        OperationConfig config = getConfig().addNewOperation();
        config.setName(name);
        config.setAction(action);
        WsdlOperation operation = new WsdlOperation(this, config);
        operations.add(operation);
        fireOperationAdded(operation);
        return operation;
    }

    public List<Operation> getOperationList() {
        return new ArrayList<Operation>(operations);
    }

    public int getOperationCount() {
        return operations.size();
    }

    public WsdlOperation getOperationAt(int index) {
        return operations.get(index);
    }

    public WsdlOperation getOperationByName(String name) {
        return getWsdlModelItemByName(operations, name);
    }

    public String getInterfaceType() {
        return WSDL_TYPE;
    }

    public String getType() {
        return WSDL_TYPE;
    }

    public String getTechnicalId() {
        return getName();
    }

    public String getDefinition() {
        return getConfig().getDefinition();
    }

    public boolean isDefinitionShareble() {
        return true;
    }
}
