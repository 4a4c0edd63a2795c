// Stand-in for the platform's property read from a bean path of a model item's config.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;

public class BeanPathPropertySupport {
    private final AbstractWsdlModelItem<?> modelItem;
    private final String path;

    public BeanPathPropertySupport(AbstractWsdlModelItem<?> modelItem, String path) {
        this.modelItem = modelItem;
        this.path = path;
    }

    public String get() {
        try {
            Object config = modelItem.getConfig();
            return (String) config.getClass().getMethod("get" + Character.toUpperCase(path.charAt(0)) + path.substring(1)).invoke(config);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
