// Stand-in for the platform's script engine registry: engines by language, Groovy by default.
package com.eviware.soapui.support.scripting;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.scripting.groovy.SoapUIGroovyScriptEngineFactory;

import java.util.HashMap;
import java.util.Map;

public class SoapUIScriptEngineRegistry {
    public static final String DEFAULT_SCRIPT_LANGUAGE = "Groovy";
    private static final Map<String, SoapUIScriptEngineFactory> factories = new HashMap<String, SoapUIScriptEngineFactory>();

    static {
        registerScriptEngine(DEFAULT_SCRIPT_LANGUAGE, new SoapUIGroovyScriptEngineFactory());
    }

    public static void registerScriptEngine(String language, SoapUIScriptEngineFactory factory) {
        factories.put(language, factory);
    }

    public static SoapUIScriptEngine create(ModelItem modelItem) {
        return factories.get(DEFAULT_SCRIPT_LANGUAGE).createScriptEngine(modelItem);
    }
}
