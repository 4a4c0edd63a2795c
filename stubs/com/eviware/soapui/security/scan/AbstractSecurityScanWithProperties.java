// Stand-in for the platform's scan base over checked step parameters: sends each mutated value, restores the property and checks the response (OK/FAILED line per request).
package com.eviware.soapui.security.scan;

import com.eviware.soapui.config.CheckedParameterConfig;
import com.eviware.soapui.config.SecurityScanConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.MessageExchangeTestStepResult;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.xml.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JLabel;

public abstract class AbstractSecurityScanWithProperties implements SecurityScan {
    public static final String DEFAULT_FAILURE_PATTERN = "(?i)exception|stack ?trace|internal error";
    private final TestStep testStep;
    private final SecurityScanConfig config;
    private final JLabel restrictionLabel = new JLabel(" ");

    protected AbstractSecurityScanWithProperties(TestStep testStep, SecurityScanConfig config) {
        this.testStep = testStep;
        this.config = config;
    }

    protected abstract List<String> getValues(String value);

    public SecurityScanConfig getParameterHolder() {
        return config;
    }

    public String getName() {
        return config.getName();
    }

    public TestStep getTestStep() {
        return testStep;
    }

    public JComponent getComponent() {
        return restrictionLabel;
    }

    public String toString() {
        return getName();
    }

    public void refreshRestrictionLabel(int row) {
        String text = " ";
        if (row >= 0) {
            try {
                String value = getValue(config.getParameterArray(row));
                text = value == null ? "No value" : isNumber(value) ? "Number: " + value : "Text of length " + value.length();
            } catch (Exception e) {
                text = e.getMessage();
            }
        }
        restrictionLabel.setText(text);
    }

    private String getValue(CheckedParameterConfig parameter) throws Exception {
        TestProperty property = testStep.getProperty(parameter.getParameterName());
        String value = property == null ? null : property.getValue();
        return value != null && StringUtils.hasContent(parameter.getXpath()) ? XmlUtils.getXPathValue(value,
                parameter.getXpath()) : value;
    }

    protected static boolean isNumber(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public List<String> run(TestCaseRunner runner, TestCaseRunContext context) {
        List<String> results = new ArrayList<String>();
        Pattern pattern = Pattern.compile(config.isSetFailurePattern() ? config.getFailurePattern()
                : DEFAULT_FAILURE_PATTERN);
        for (CheckedParameterConfig parameter : config.getParameterList()) {
            TestProperty property = testStep.getProperty(parameter.getParameterName());
            if (!parameter.getChecked() || property == null) {
                continue;
            }
            String original = property.getValue();
            try {
                for (String value : getValues(getValue(parameter))) {
                    property.setValue(StringUtils.hasContent(parameter.getXpath()) ? XmlUtils.setXPathValue(original,
                            parameter.getXpath(), value) : value);
                    String failure = check(((WsdlTestStep) testStep).run(runner, context), pattern);
                    results.add((failure == null ? "OK [" : "FAILED [") + getName() + "] " + parameter.getLabel() + " = ["
                            + value + "]" + (failure == null ? "" : ": " + failure));
                }
            } catch (Exception e) {
                results.add("FAILED [" + getName() + "] " + parameter.getLabel() + ": " + e);
            } finally {
                property.setValue(original);
            }
        }
        return results;
    }

    private static String check(TestStepResult result, Pattern pattern) {
        if (result.getError() != null) {
            return "no response: " + result.getError();
        }
        if (result instanceof MessageExchangeTestStepResult) {
            for (MessageExchange exchange : ((MessageExchangeTestStepResult) result).getMessageExchanges()) {
                Matcher matcher = pattern.matcher(exchange.hasResponse() ? exchange.getResponseContent() : "");
                if (matcher.find()) {
                    return "response exposes [" + matcher.group() + "]";
                }
            }
        }
        return null;
    }
}
