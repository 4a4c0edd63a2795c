// Stand-in for the platform's script engine registry: engines by language, Groovy by default, and a run of a stored script.
package com.eviware.soapui.support.scripting;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.StringUtils;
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

    // Runs a script of a model item, if it has any text, with "log" and the given name/value pairs bound.
    public static Object run(ModelItem modelItem, String script, Object... namesAndValues) throws Exception {
        if (!StringUtils.hasContent(script)) {
            return null;
        }
        SoapUIScriptEngine engine = create(modelItem);
        try {
            engine.setScript(script);
            engine.setVariable("log", SoapUI.ensureGroovyLog());
            for (int i = 0; i < namesAndValues.length; i += 2) {
                engine.setVariable((String) namesAndValues[i], namesAndValues[i + 1]);
            }
            return engine.run();
        } finally {
            engine.release();
        }
    }
}
