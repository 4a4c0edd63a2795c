/*
 * Models one test step's breakpoint and mirrors its state into a BreakPointConfig so the state
 * persists. It also offers the click and menu transitions that cycle the breakpoint between none,
 * enabled and disabled. The same config's properties element holds an optional condition script
 * and a flag that switches the icon to its condition variant. execute runs that script through a
 * lazily created script engine, with the run's runner, context, test case and log bound, and turns
 * the outcome into the boolean that getResult returns. release frees the engine if one was
 * created.
 */
package com.eviware.soapui.debug;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.BreakPointConfig;
import com.eviware.soapui.config.BreakPointPropertiesConfig;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * Breakpoint on one test step. The state is kept in a field and written to the config's status,
 * and the condition script and its enabled flag live in the config's properties element.
 */
public class BreakPoint {
    /**
     * Current state; every setter writes it to the config status as well, while revert assigns it
     * directly.
     */
    private State state;
    private String testStepId;
    private BreakPointConfig config;
    private WsdlTestCasePro testCase;

    /**
     * Icon paths and menu labels. Each label is both offered by the right-click menu and matched
     * back by setState, so each label must stay distinct.
     */
    private static String enabledIconPath = "/breakpoint_enabled.gif";
    private static String noIconPath = "";
    private static String disabledIconPath = "/breakpoint_disabled.gif";
    public static final String ENABLE_BREAKPOINT = "Enable breakpoint";
    private static String addMenuItem = "Add breakpoint";
    public static final String DISABLE_BREAKPOINT = "Disable breakpoint";
    private static String removeMenuItem = "Remove breakpoint";
    private static String propertiesMenuItem = "Breakpoint properties";
    private static String conditionIconPath = "/breakpoint_condition.gif";
    private static String conditionDisabledIconPath = "/breakpoint_condition_disabled.gif";

    /**
     * Null-checked before every use here, though both constructors leave it non-null.
     */
    @CheckForNull
    private BreakPointPropertiesConfig propertiesConfig;
    private SoapUIScriptEngine scriptEngine;

    /**
     * Raw value of the last condition run; result holds its boolean reading and stays false until
     * a run succeeds.
     */
    private Object scriptResult;
    private boolean result;

    /**
     * Rebuilds a breakpoint from saved config; State.valueOf throws IllegalArgumentException if
     * the stored status is not ENABLED, DISABLED or NONE.
     */
    public BreakPoint(WsdlTestCasePro testCase, BreakPointConfig config) {
        this.testCase = testCase;
        this.config = config;
        this.state = State.valueOf(this.config.getStatus());
        this.testStepId = this.config.getTestStepId();
        // Saved config may lack the properties element, and creating it here keeps the condition
        // getters and setters working.
        if (this.config.getProperties() == null) {
            this.config.addNewProperties();
        }
        this.propertiesConfig = this.config.getProperties();
    }

    /**
     * Creates a fresh breakpoint in state NONE for the given step, then writes the status, the
     * step id and a new properties element into the config.
     */
    public BreakPoint(WsdlTestCasePro testCase, BreakPointConfig config, String testStepId) {
        this.testCase = testCase;
        this.testStepId = testStepId;
        this.state = State.NONE;
        this.config = config;
        this.config.setStatus(getState().name());
        this.config.setTestStepId(getTestStepId());
        this.config.addNewProperties();
        this.propertiesConfig = this.config.getProperties();
    }

    public State getState() {
        return state;
    }

    /**
     * A breakpoint with its condition flag on shows the condition variant of its state's icon;
     * NONE has an empty path either way.
     */
    public String getIconPath() {
        if (isConditionEnabled()) {
            return state.getAltIconPath();
        }

        return state.getIconPath();
    }

    public void setEnable() {
        this.state = State.ENABLED;
        config.setStatus(state.name());
    }

    public void setDisable() {
        this.state = State.DISABLED;
        config.setStatus(state.name());
    }

    public void setNone() {
        this.state = State.NONE;
        config.setStatus(state.name());
    }

    /**
     * A left click toggles presence: an enabled or disabled breakpoint is removed, and an absent
     * one is added as enabled.
     */
    public void updateOnLeftClick() {
        switch (state) {
            case ENABLED:
                setNone();
                break;
            case DISABLED:
                setNone();
                break;
            case NONE:
                setEnable();
                break;
        }
    }

    /**
     * Maps a label from getMenuItemsOnRightClick back to an action. An unknown label does nothing,
     * and the properties label opens the dialog instead of changing state.
     */
    public void setState(String menuItem) {
        if (removeMenuItem.equals(menuItem)) {
            setNone();
        } else if (ENABLE_BREAKPOINT.equals(menuItem) || addMenuItem.equals(menuItem)) {
            setEnable();
        } else if (DISABLE_BREAKPOINT.equals(menuItem)) {
            setDisable();
        } else if (propertiesMenuItem.equals(menuItem)) {
            showPanel();
        }
    }

    /**
     * For example, ENABLED yields remove, disable and properties in that order, DISABLED yields
     * remove, enable and properties, and NONE yields only add.
     */
    public List<String> getMenuItemsOnRightClick() {
        List<String> list = new ArrayList<String>();
        if (State.NONE == state) {
            list.add(addMenuItem);
        }
        if (State.ENABLED == state || State.DISABLED == state) {
            list.add(removeMenuItem);
        }
        if (State.ENABLED == state) {
            list.add(DISABLE_BREAKPOINT);
        }
        if (State.DISABLED == state) {
            list.add(ENABLE_BREAKPOINT);
        }
        if (State.ENABLED == state || State.DISABLED == state) {
            list.add(propertiesMenuItem);
        }
        return list;
    }

    public void updateTestStepId(String testStepId) {
        this.testStepId = testStepId;
    }

    public String getTestStepId() {
        return testStepId;
    }

    public void setConfig(BreakPointConfig config) {
        this.config = config;
    }

    public BreakPointConfig getConfig() {
        return this.config;
    }

    public void setTestCase(WsdlTestCasePro testCase) {
        this.testCase = testCase;
    }

    public WsdlTestCasePro getTestCase() {
        return testCase;
    }

    public BreakPointPropertiesConfig getPropertiesConfig() {
        return propertiesConfig;
    }

    public void setConditionEnabled(boolean enabled) {
        if (propertiesConfig != null) {
            propertiesConfig.setConditionEnabled(enabled);
        }
    }

    public boolean isConditionEnabled() {
        if (propertiesConfig != null) {
            return propertiesConfig.getConditionEnabled();
        }
        return false;
    }

    /**
     * Creates the condition element on the first write; an empty string is stored as is, and
     * runScript later treats it as no condition.
     */
    public void setConditionScript(String script) {
        if (propertiesConfig != null) {
            if (propertiesConfig.getCondition() == null) {
                propertiesConfig.addNewCondition();
            }

            propertiesConfig.getCondition().setStringValue(script);
        }
    }

    public String getConditionScript() {
        return propertiesConfig != null && propertiesConfig.getCondition() != null ? propertiesConfig.getCondition().getStringValue() : null;
    }

    public void release() {
        if (scriptEngine != null) {
            scriptEngine.release();
        }
    }

    public void showPanel() {
        BreakPointDialog breakPointDialog = new BreakPointDialog(this);
        breakPointDialog.setVisible(true);
    }

    /**
     * Returns null without creating an engine when no script is set. The engine is created once
     * per breakpoint and reused, so each run replaces its script and rebinds testRunner, context,
     * testCase and log, the names the condition editor declares.
     */
    public Object runScript(TestCaseRunContext context, TestCaseRunner runner) throws Exception {
        String script = getConditionScript();
        if (StringUtils.isNullOrEmpty(script)) {
            return null;
        }

        if (scriptEngine == null) {
            scriptEngine = SoapUIScriptEngineRegistry.create(getTestCase());
        }
        scriptEngine.setScript(script);

        scriptEngine.setVariable("testRunner", runner);
        scriptEngine.setVariable("context", context);
        scriptEngine.setVariable("testCase", getTestCase());
        scriptEngine.setVariable("log", SoapUI.ensureGroovyLog());

        return scriptEngine.run();
    }

    /**
     * Any exception from the script is logged and shown in an error dialog; result then keeps its
     * value from the previous run.
     */
    public void execute(TestCaseRunContext context, TestCaseRunner runner) {
        try {
            scriptResult = runScript(context, runner);
            result = toBooleanResult(scriptResult);
        } catch (Exception e) {
            SoapUI.logError(e);
            UISupport.showErrorMessage("The script must return a Boolean value. Please amend the script in order save the the Breakpoint.");
        }
    }

    /**
     * A null result, or a non-Boolean one that makes the cast throw ClassCastException, is logged
     * to the script log and read as false. For example, a script returning the string "true" gives
     * false.
     */
    private Boolean toBooleanResult(Object scriptValue) {

        Boolean value = false;
        try {
            value = (Boolean) scriptValue;
            if (value == null) {
                value = false;
                SoapUI.ensureGroovyLog().error("The script must return a Boolean value. Please amend the script in order save the the Breakpoint.");
            }
        } catch (Exception e) {
            value = false;
            SoapUI.ensureGroovyLog().error("The script must return a Boolean value. Please amend the script in order save the the Breakpoint.");
        }

        return value;
    }

    /**
     * Value computed by the last successful execute call; false if none has succeeded.
     */
    public boolean getResult() {
        return result;
    }

    /**
     * Restores a snapshot taken when the dialog opened into the live config. The state is restored
     * directly because it is not read back from the config.
     */
    public void revert(BreakPointConfig config, State state) {
        getConfig().set(config);
        this.state = state;
        // The live config's contents were just overwritten from the snapshot, so the properties
        // field is taken afresh from it rather than kept from before.
        this.propertiesConfig = getConfig().getProperties();
    }

    /**
     * Each state carries its normal icon, its icon when a condition is on, and a menu label.
     */
    public enum State {
        ENABLED(enabledIconPath, conditionIconPath, ENABLE_BREAKPOINT),
        DISABLED(disabledIconPath, conditionDisabledIconPath, DISABLE_BREAKPOINT),
        NONE(noIconPath, noIconPath, removeMenuItem);

        private String iconPath;
        private String altIconPath;
        private String menuItem;

        State(String iconPath, String altIconPath, String menuItem) {
            this.iconPath = iconPath;
            this.altIconPath = altIconPath;
            this.menuItem = menuItem;
        }

        public String getIconPath() {
            return iconPath;
        }

        public String getAltIconPath() {
            return altIconPath;
        }

        public String getMenuItem() {
            return menuItem;
        }
    }

}
