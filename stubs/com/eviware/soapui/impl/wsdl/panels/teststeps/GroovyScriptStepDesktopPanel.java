// Stand-in for the platform's Groovy Script step panel: the script editor with a Run action on a mock runner.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class GroovyScriptStepDesktopPanel extends ModelItemDesktopPanel<WsdlGroovyScriptTestStep> {
    private final GroovyEditorComponent editor;

    public GroovyScriptStepDesktopPanel(final WsdlGroovyScriptTestStep testStep) {
        super(testStep);
        editor = new GroovyEditorComponent(new AbstractGroovyEditorModel(new String[]{"log", "context", "testRunner"},
                testStep, "Step") {
            public String getScript() {
                return testStep.getScript();
            }

            public void setScript(String script) {
                testStep.setScript(script);
            }

            public Action createRunAction() {
                return new AbstractAction("Run") {
                    public void actionPerformed(ActionEvent e) {
                        MockTestRunner runner = new MockTestRunner(testStep.getTestCase());
                        TestStepResult result = testStep.run(runner, new MockTestRunContext(runner, testStep));
                        if (result.getError() != null) {
                            UISupport.showErrorMessage(result.getError().toString());
                        } else {
                            UISupport.showInfoMessage("Script-result: " + testStep.getPropertyValue("result"));
                        }
                    }
                };
            }
        }, null);
        add(editor, BorderLayout.CENTER);
    }

    protected boolean release() {
        editor.release();
        return super.release();
    }
}
