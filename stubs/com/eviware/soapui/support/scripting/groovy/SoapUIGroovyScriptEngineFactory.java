// Stand-in for the platform's Groovy engine factory.
package com.eviware.soapui.support.scripting.groovy;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineFactory;

public class SoapUIGroovyScriptEngineFactory implements SoapUIScriptEngineFactory {
    public SoapUIScriptEngine createScriptEngine(ModelItem modelItem) {
        return new SoapUIGroovyScriptEngine(getClass().getClassLoader());
    }
}
