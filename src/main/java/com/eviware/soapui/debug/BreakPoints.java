package com.eviware.soapui.debug;

import com.eviware.soapui.config.BreakPointConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The breakpoints of one test case, at most one per test step id. Each is backed by a breakPoint
 * element of the test case config, so breakpoints are saved and loaded with the test case.
 */
public class BreakPoints {
    private final WsdlTestCasePro testCase;
    private final Map<String, BreakPoint> breakPoints = new HashMap<String, BreakPoint>();

    public BreakPoints(WsdlTestCasePro testCase) {
        this.testCase = testCase;
        for (BreakPointConfig config : testCase.getConfig().getBreakPointList()) {
            BreakPoint breakPoint = new BreakPoint(testCase, config);
            breakPoints.put(breakPoint.getTestStepId(), breakPoint);
        }
    }

    /**
     * A step without a breakpoint gets a new one in state NONE, so every step has one to click.
     */
    public BreakPoint getBreakPoint(String testStepId) {
        BreakPoint breakPoint = breakPoints.get(testStepId);
        if (breakPoint == null) {
            breakPoint = new BreakPoint(testCase, testCase.getConfig().addNewBreakPoint(), testStepId);
            breakPoints.put(testStepId, breakPoint);
        }
        return breakPoint;
    }

    /**
     * Rebinds the breakpoint, and its config, to another step id.
     */
    public void updateBreakPointTestStepIdConfig(BreakPoint breakPoint, String testStepId) {
        breakPoints.remove(breakPoint.getTestStepId());
        breakPoint.getConfig().setTestStepId(testStepId);
        breakPoint.updateTestStepId(testStepId);
        breakPoints.put(testStepId, breakPoint);
    }

    public void removeBreakPoint(String testStepId) {
        BreakPoint breakPoint = breakPoints.remove(testStepId);
        if (breakPoint != null) {
            breakPoint.release();
        }
        TestCaseConfig testCaseConfig = testCase.getConfig();
        List<BreakPointConfig> configs = testCaseConfig.getBreakPointList();
        for (int i = configs.size() - 1; i >= 0; i--) {
            if (testStepId.equals(configs.get(i).getTestStepId())) {
                testCaseConfig.removeBreakPoint(i);
            }
        }
    }

    public boolean hasEnabledBreakPoint(String testStepId) {
        BreakPoint breakPoint = breakPoints.get(testStepId);
        return breakPoint != null && breakPoint.getState() == BreakPoint.State.ENABLED;
    }

    /**
     * Only an enabled breakpoint breaks. With an enabled, non-empty condition, the condition's
     * Boolean result decides.
     */
    public boolean shouldBreakAt(TestCaseRunner runner, TestCaseRunContext context, String testStepId) {
        BreakPoint breakPoint = breakPoints.get(testStepId);
        if (breakPoint == null || breakPoint.getState() != BreakPoint.State.ENABLED) {
            return false;
        }
        if (!breakPoint.isConditionEnabled() || StringUtils.isNullOrEmpty(breakPoint.getConditionScript())) {
            return true;
        }
        breakPoint.execute(context, runner);
        return breakPoint.getResult();
    }
}
