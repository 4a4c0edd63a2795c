// Stand-in for the platform's Groovy script engine: runs the script on a GroovyShell with the set variables.
package com.eviware.soapui.support.scripting.groovy;

import com.eviware.soapui.support.scripting.SoapUIScriptEngine;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

public class SoapUIGroovyScriptEngine implements SoapUIScriptEngine {
    private final GroovyShell shell;
    private Binding binding = new Binding();
    private String scriptText;
    private Script script;

    public SoapUIGroovyScriptEngine(ClassLoader classLoader) {
        shell = new GroovyShell(classLoader);
    }

    public synchronized void setScript(String scriptText) {
        if (scriptText == null ? this.scriptText != null : !scriptText.equals(this.scriptText)) {
            this.scriptText = scriptText;
            script = null;
        }
    }

    public void setVariable(String name, Object value) {
        binding.setVariable(name, value);
    }

    public void clearVariables() {
        binding = new Binding();
    }

    public synchronized Object run() throws Exception {
        if (scriptText == null || scriptText.trim().length() == 0) {
            return null;
        }
        if (script == null) {
            script = shell.parse(scriptText);
        }
        script.setBinding(binding);
        return script.run();
    }

    public void release() {
        script = null;
    }
}
