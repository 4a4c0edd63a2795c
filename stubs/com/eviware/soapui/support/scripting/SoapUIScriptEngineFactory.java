// Stand-in for the platform's script engine factory interface.
package com.eviware.soapui.support.scripting;

import com.eviware.soapui.model.ModelItem;

public interface SoapUIScriptEngineFactory {
    SoapUIScriptEngine createScriptEngine(ModelItem modelItem);
}
