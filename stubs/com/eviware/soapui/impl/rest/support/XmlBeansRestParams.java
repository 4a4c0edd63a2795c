// Stand-in for the platform's REST parameters kept in a request's or method's config: a name-to-value map that writes through to it.
package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.support.types.StringToStringMap;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class XmlBeansRestParams extends StringToStringMap {
    private final List<PropertyConfig> configs;
    private final Supplier<PropertyConfig> addNew;

    public XmlBeansRestParams(List<PropertyConfig> configs, Supplier<PropertyConfig> addNew) {
        this.configs = configs;
        this.addNew = addNew;
        for (PropertyConfig config : configs) {
            super.put(config.getName(), config.getValue());
        }
    }

    public String put(String name, String value) {
        PropertyConfig config = configs.stream().filter(c -> name.equals(c.getName())).findFirst().orElseGet(addNew);
        config.setName(name);
        config.setValue(value);
        return super.put(name, value);
    }

    public void putAll(Map<? extends String, ? extends String> params) {
        params.forEach(this::put);
    }
}
