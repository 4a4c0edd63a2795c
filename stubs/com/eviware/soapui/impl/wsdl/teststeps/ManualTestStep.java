// Stand-in for the platform's Manual test step: shows its description and expected result and waits for the tester's verdict (OK when headless).
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.ManualTestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ManualTestStep extends WsdlTestStep {
    public static final String TYPE = "manualTestStep";
    private ManualTestStepConfig stepConfig;

    public ManualTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config, "/manualteststep.png");
        stepConfig = contentConfig(config, ManualTestStepConfig.type);
        addProperty("Result");
    }

    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        stepConfig = (ManualTestStepConfig) config.getConfig().changeType(ManualTestStepConfig.type);
    }

    public String getStepDescription() {
        return stepConfig.getDescription();
    }

    public void setStepDescription(String description) {
        String old = getStepDescription();
        stepConfig.setDescription(description);
        notifyPropertyChanged("stepDescription", old, description);
    }

    public String getExpectedResult() {
        return stepConfig.getExpectedResult();
    }

    public void setExpectedResult(String expectedResult) {
        String old = getExpectedResult();
        stepConfig.setExpectedResult(expectedResult);
        notifyPropertyChanged("expectedResult", old, expectedResult);
    }

    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        final WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        if (GraphicsEnvironment.isHeadless()) {
            result.setStatus(TestStepResult.TestStepStatus.OK);
            result.addMessage("Manual step passed without a tester (headless)");
        } else {
            final JTextArea notes = new JTextArea(5, 40);
            final Object[] message = {"Description:\n" + runContext.expand(getStepDescription()),
                    "Expected Result:\n" + runContext.expand(getExpectedResult()), "Result notes:", new JScrollPane(notes)};
            final int[] answer = new int[1];
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        answer[0] = JOptionPane.showOptionDialog(null, message, "Manual TestStep [" + getName() + "]",
                                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                                new String[]{"Pass", "Fail", "Cancel"}, "Pass");
                    }
                });
            } catch (InterruptedException e) {
                answer[0] = 2;
            } catch (InvocationTargetException e) {
                result.setError(e.getCause());
                answer[0] = 1;
            }
            setPropertyValue("Result", notes.getText());
            if (answer[0] == 0) {
                result.setStatus(TestStepResult.TestStepStatus.OK);
            } else if (answer[0] == 1) {
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
            } else {
                result.setStatus(TestStepResult.TestStepStatus.CANCELED);
                testRunner.cancel("Canceled in manual step [" + getName() + "]");
            }
            if (notes.getText().length() > 0) {
                result.addMessage(notes.getText());
            }
        }
        result.stopTimer();
        return result;
    }
}
