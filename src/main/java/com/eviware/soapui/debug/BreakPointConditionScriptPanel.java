/*
 * Wraps a Groovy editor around a breakpoint's condition script inside a panel. The editor model
 * reads and writes the script directly through the BreakPoint, so edits reach its config as they
 * are typed. The model also declares the log, context, testRunner and testCase variables that the
 * script receives at run time. Its run action tries the script against a mock runner and context
 * built for the breakpoint's test case.
 */
package com.eviware.soapui.debug;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.annotation.CheckForNull;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

public class BreakPointConditionScriptPanel extends JPanel {
    @CheckForNull
    private GroovyEditorComponent groovyEditor;


    public BreakPointConditionScriptPanel(BreakPoint point) {
        super(new BorderLayout());
        add(createGroovyEditor(point));
    }

    private GroovyEditorComponent createGroovyEditor(BreakPoint point) {
        groovyEditor = new GroovyEditorComponent(
                new ScriptGroovyEditorModel(point),
                "http://docs.example/structure/case/debug/script");
        return groovyEditor;
    }

    public GroovyEditorComponent getGroovyEditor() {
        return groovyEditor;
    }

    private class ScriptGroovyEditorModel extends AbstractGroovyEditorModel {
        @CheckForNull
        private BreakPoint breakPoint;

        public ScriptGroovyEditorModel(BreakPoint breakPoint) {
            super(new String[]{"log", "context", "testRunner", "testCase"}, breakPoint.getTestCase().getModelItem(), "");
            // Declares the Java type behind each variable name so the editor knows what each bound
            // variable is.
            setKeywordType("log", "org.apache.log4j.Logger");
            setKeywordType("context", "com.eviware.soapui.model.testsuite.TestCaseRunContext");
            setKeywordType("testRunner", "com.eviware.soapui.model.testsuite.TestCaseRunner");
            setKeywordType("testCase", "com.eviware.soapui.model.testsuite.TestCase");
            this.breakPoint = breakPoint;
        }


        @Override
        public Action createRunAction() {
            // Runs the condition once as a trial; the returned value is discarded and any
            // exception is shown in a message dialog.
            return new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    try {
                        if (breakPoint != null) {
                            // A mock runner and context stand in for a real run, so the script can
                            // be tried without running the test case.
                            MockTestRunner runner = new MockTestRunner(breakPoint.getTestCase(), SoapUI.ensureGroovyLog());
                            MockTestRunContext context = new MockTestRunContext(runner, null);
                            breakPoint.runScript(context, runner);
                        }
                    } catch (Exception e) {
                        UISupport.showErrorMessage(e);
                    }
                }
            };
        }

        @Override
        public String getScript() {
            if (breakPoint != null) {
                return breakPoint.getConditionScript();
            }
            // With no breakpoint the editor shows an empty script, and setScript then does
            // nothing.
            return "";
        }

        @Override
        public void setScript(String script) {
            if (breakPoint != null) {
                breakPoint.setConditionScript(script);
            }
        }
    }
}
