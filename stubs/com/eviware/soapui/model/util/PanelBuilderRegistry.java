// Stand-in for the platform's registry of panel builders by model item class.
package com.eviware.soapui.model.util;

import com.eviware.soapui.impl.support.AbstractMockResponse;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.panels.mock.WsdlMockServicePanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.mockoperation.MockResponsePanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.mockoperation.WsdlMockOperationPanelBuilder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public class PanelBuilderRegistry {
    private static final Map<Class<?>, PanelBuilder<?>> builders = new LinkedHashMap<Class<?>, PanelBuilder<?>>();

    static {
        // Only three mock builders are registered here; the platform's registry also registers
        // builders for projects, interfaces, test cases and more, which get null here.
        register(WsdlMockService.class, new WsdlMockServicePanelBuilder());
        register(WsdlMockOperation.class, new WsdlMockOperationPanelBuilder());
        register(AbstractMockResponse.class, new MockResponsePanelBuilder());
    }

    public static void register(Class<?> modelItemClass, PanelBuilder<?> builder) {
        builders.put(modelItemClass, builder);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ModelItem> PanelBuilder<T> getPanelBuilder(T modelItem) {
        for (Class<?> type = modelItem.getClass(); type != null; type = type.getSuperclass()) {
            if (builders.containsKey(type)) {
                return (PanelBuilder<T>) builders.get(type);
            }
        }
        return null;
    }
}
