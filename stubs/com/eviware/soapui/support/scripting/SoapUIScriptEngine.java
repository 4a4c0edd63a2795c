// Stand-in for the platform's script engine interface.
package com.eviware.soapui.support.scripting;

public interface SoapUIScriptEngine {
    void setScript(String script);

    void setVariable(String name, Object value);

    void clearVariables();

    Object run() throws Exception;

    void release();
}
