// Stand-in for the platform's Groovy Script test step: runs its script on Groovy with context, testRunner and log; the return value becomes the "result" property.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.GroovyScriptStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;

public class WsdlGroovyScriptTestStep extends WsdlTestStep {
    public static final String TYPE = "groovy";
    public static final String SCRIPT_PROPERTY = "script";
    private GroovyScriptStepConfig stepConfig;

    public WsdlGroovyScriptTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config, "/groovy_script.png");
        stepConfig = contentConfig(config, GroovyScriptStepConfig.type);
        addProperty("result");
    }

    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        stepConfig = (GroovyScriptStepConfig) config.getConfig().changeType(GroovyScriptStepConfig.type);
    }

    public String getScript() {
        return stepConfig.getScript();
    }

    public void setScript(String script) {
        String old = getScript();
        stepConfig.setScript(script);
        notifyPropertyChanged(SCRIPT_PROPERTY, old, script);
    }

    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        SoapUIScriptEngine engine = SoapUIScriptEngineRegistry.create(this);
        result.startTimer();
        try {
            engine.setScript(getScript());
            engine.setVariable("context", runContext);
            engine.setVariable("testRunner", testRunner);
            engine.setVariable("log", SoapUI.ensureGroovyLog());
            Object scriptResult = engine.run();
            setPropertyValue("result", scriptResult == null ? null : scriptResult.toString());
            if (scriptResult != null) {
                result.addMessage("Script-result: " + scriptResult);
            }
            result.setStatus(TestStepResult.TestStepStatus.OK);
        } catch (Throwable e) {
            result.setError(e);
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
        } finally {
            engine.release();
            result.stopTimer();
        }
        return result;
    }
}
