// Stand-in for the platform's Conditional Goto test step: XPath conditions on the previous response, jumping to their target step.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.GotoConditionConfig;
import com.eviware.soapui.config.GotoStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.AbstractPropertyChangeNotifier;
import com.eviware.soapui.support.xml.XmlUtils;

import java.util.ArrayList;
import java.util.List;

public class WsdlGotoTestStep extends WsdlTestStep {
    public static final String TYPE = "goto";
    private GotoStepConfig stepConfig;
    private final List<GotoCondition> conditions = new ArrayList<GotoCondition>();

    public WsdlGotoTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config, "/goto.png");
        stepConfig = contentConfig(config, GotoStepConfig.type);
        for (GotoConditionConfig conditionConfig : stepConfig.getConditionList()) {
            conditions.add(new GotoCondition(conditionConfig));
        }
    }

    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        stepConfig = (GotoStepConfig) config.getConfig().changeType(GotoStepConfig.type);
        for (int i = 0; i < conditions.size(); i++) {
            conditions.get(i).config = stepConfig.getConditionArray(i);
        }
    }

    public GotoCondition addCondition(String name) {
        GotoCondition condition = new GotoCondition(stepConfig.addNewCondition());
        condition.setName(name);
        conditions.add(condition);
        notifyPropertyChanged("conditions", null, condition);
        return condition;
    }

    public void removeConditionAt(int index) {
        GotoCondition condition = conditions.remove(index);
        stepConfig.removeCondition(index);
        notifyPropertyChanged("conditions", condition, null);
    }

    public int getConditionCount() {
        return conditions.size();
    }

    public GotoCondition getConditionAt(int index) {
        return conditions.get(index);
    }

    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        if (conditions.isEmpty()) {
            result.setStatus(TestStepResult.TestStepStatus.OK);
            result.stopTimer();
            return result;
        }
        SamplerTestStep previous = getTestCase().findPreviousStepOfType(this, SamplerTestStep.class);
        Response response = previous == null ? null : previous.getTestRequest().getResponse();
        if (response == null) {
            result.addMessage("Missing response in previous request step");
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.stopTimer();
            return result;
        }
        result.setStatus(TestStepResult.TestStepStatus.OK);
        String content = response.getContentAsXml();
        for (GotoCondition condition : conditions) {
            try {
                if (condition.evaluate(runContext, content)) {
                    String target = condition.getTargetStep();
                    if (getTestCase().getTestStepByName(target) == null) {
                        result.addMessage("Missing target step [" + target + "] for condition [" + condition.getName() + "]");
                        result.setStatus(TestStepResult.TestStepStatus.FAILED);
                    } else {
                        result.addMessage("Matched condition [" + condition.getName() + "], transferring to [" + target + "]");
                        testRunner.gotoStepByName(target);
                    }
                    break;
                }
            } catch (Exception e) {
                result.setError(e);
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
                break;
            }
        }
        result.stopTimer();
        return result;
    }

    public static class GotoCondition extends AbstractPropertyChangeNotifier {
        private GotoConditionConfig config;

        GotoCondition(GotoConditionConfig config) {
            this.config = config;
        }

        public String getName() {
            return config.getName();
        }

        public void setName(String name) {
            String old = getName();
            config.setName(name);
            notifyPropertyChanged("name", old, name);
        }

        public String getExpression() {
            return config.getExpression();
        }

        public void setExpression(String expression) {
            String old = getExpression();
            config.setExpression(expression);
            notifyPropertyChanged("expression", old, expression);
        }

        public String getTargetStep() {
            return config.getTargetStep();
        }

        public void setTargetStep(String targetStep) {
            String old = getTargetStep();
            config.setTargetStep(targetStep);
            notifyPropertyChanged("targetStep", old, targetStep);
        }

        public boolean evaluate(TestCaseRunContext context, String content) throws Exception {
            String expression = PropertyExpander.expandProperties(context, getExpression());
            return expression != null && "true".equals(XmlUtils.getXPathValue(content, expression));
        }

        public String toString() {
            return getName();
        }
    }
}
