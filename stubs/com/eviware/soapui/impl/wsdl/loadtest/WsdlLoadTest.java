// Stand-in for the platform's load test: threads, limit, strategy and scripts kept in the test case config; runs through WsdlLoadTestRunner.
package com.eviware.soapui.impl.wsdl.loadtest;

import com.eviware.soapui.config.LoadStrategyConfig;
import com.eviware.soapui.config.LoadTestConfig;
import com.eviware.soapui.config.LoadTestLimitTypesConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategy;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategyFactory;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategyRegistry;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.SimpleLoadStrategy;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This stub has no load test assertions; soapUI's WsdlLoadTest also checks assertions against each
 * result.
 */
public class WsdlLoadTest extends AbstractWsdlModelItem<LoadTestConfig> implements LoadTest {
    public static final String THREADCOUNT_PROPERTY = "threadCount";
    public static final String LOADSTRATEGY_PROPERTY = "loadStrategy";

    private final WsdlTestCase testCase;
    private LoadStrategy loadStrategy;
    private WsdlLoadTestRunner runner;
    private boolean resetStatisticsOnThreadCountChange = true;
    private final PropertyChangeListener strategyListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            saveStrategyConfig();
        }
    };

    public WsdlLoadTest(WsdlTestCase testCase, LoadTestConfig config) {
        super(config, testCase, "/loadTest.png");
        this.testCase = testCase;
        LoadStrategyConfig strategyConfig = config.getLoadStrategy();
        LoadStrategyFactory factory = strategyConfig == null ? null
                : LoadStrategyRegistry.getInstance().getFactory(strategyConfig.getType());
        if (factory == null) {
            factory = LoadStrategyRegistry.getInstance().getFactory(SimpleLoadStrategy.STRATEGY_TYPE);
            loadStrategy = factory.create(this);
        } else {
            loadStrategy = factory.build(strategyConfig.getConfig(), this);
        }
        loadStrategy.addConfigurationChangeListener(strategyListener);
    }

    public WsdlTestCase getTestCase() {
        return testCase;
    }

    public long getThreadCount() {
        return getConfig().isSetThreadCount() ? getConfig().getThreadCount() : 5;
    }

    public void setThreadCount(long threadCount) {
        long old = getThreadCount();
        if (threadCount < 1 || threadCount == old) {
            return;
        }
        getConfig().setThreadCount(threadCount);
        if (runner != null && runner.isRunning() && resetStatisticsOnThreadCountChange) {
            runner.getStatistics().reset();
        }
        notifyPropertyChanged(THREADCOUNT_PROPERTY, old, threadCount);
    }

    public void setResetStatisticsOnThreadCountChange(boolean reset) {
        resetStatisticsOnThreadCountChange = reset;
    }

    public int getStartDelay() {
        return getConfig().isSetStartDelay() ? getConfig().getStartDelay() : 0;
    }

    public void setStartDelay(int startDelay) {
        getConfig().setStartDelay(startDelay);
    }

    public long getTestLimit() {
        return getConfig().isSetTestLimit() ? getConfig().getTestLimit() : 60;
    }

    public void setTestLimit(long testLimit) {
        long old = getTestLimit();
        getConfig().setTestLimit(testLimit);
        notifyPropertyChanged("testLimit", old, testLimit);
    }

    public LoadTestLimitTypesConfig.Enum getLimitType() {
        return getConfig().isSetLimitType() ? getConfig().getLimitType() : LoadTestLimitTypesConfig.TIME;
    }

    public void setLimitType(LoadTestLimitTypesConfig.Enum limitType) {
        LoadTestLimitTypesConfig.Enum old = getLimitType();
        getConfig().setLimitType(limitType);
        notifyPropertyChanged("limitType", old, limitType);
    }

    public long getHistoryLimit() {
        return getConfig().isSetHistoryLimit() ? getConfig().getHistoryLimit() : 500;
    }

    public void setHistoryLimit(long historyLimit) {
        getConfig().setHistoryLimit(historyLimit);
    }

    public LoadStrategy getLoadStrategy() {
        return loadStrategy;
    }

    public void setLoadStrategy(LoadStrategy strategy) {
        LoadStrategy old = loadStrategy;
        old.removeConfigurationChangeListener(strategyListener);
        loadStrategy = strategy;
        strategy.addConfigurationChangeListener(strategyListener);
        saveStrategyConfig();
        notifyPropertyChanged(LOADSTRATEGY_PROPERTY, old, strategy);
    }

    private void saveStrategyConfig() {
        LoadStrategyConfig strategyConfig = getConfig().isSetLoadStrategy() ? getConfig().getLoadStrategy()
                : getConfig().addNewLoadStrategy();
        strategyConfig.setType(loadStrategy.getType());
        if (loadStrategy.getConfig() != null) {
            strategyConfig.setConfig(loadStrategy.getConfig());
        } else if (strategyConfig.isSetConfig()) {
            strategyConfig.unsetConfig();
        }
    }

    public String getSetupScript() {
        return getConfig().isSetSetupScript() ? getConfig().getSetupScript().getStringValue() : null;
    }

    public void setSetupScript(String script) {
        (getConfig().isSetSetupScript() ? getConfig().getSetupScript() : getConfig().addNewSetupScript())
                .setStringValue(script);
    }

    public String getTearDownScript() {
        return getConfig().isSetTearDownScript() ? getConfig().getTearDownScript().getStringValue() : null;
    }

    public void setTearDownScript(String script) {
        (getConfig().isSetTearDownScript() ? getConfig().getTearDownScript() : getConfig().addNewTearDownScript())
                .setStringValue(script);
    }

    public Object runSetupScript(LoadTestRunContext context, LoadTestRunner runner) throws Exception {
        return SoapUIScriptEngineRegistry.run(this, getSetupScript(), "context", context, "loadTestRunner", runner);
    }

    public Object runTearDownScript(LoadTestRunContext context, LoadTestRunner runner) throws Exception {
        return SoapUIScriptEngineRegistry.run(this, getTearDownScript(), "context", context, "loadTestRunner", runner);
    }

    public synchronized WsdlLoadTestRunner run() {
        if (isRunning()) {
            return runner;
        }
        runner = new WsdlLoadTestRunner(this);
        runner.start();
        return runner;
    }

    public WsdlLoadTestRunner getRunner() {
        return runner;
    }

    public boolean isRunning() {
        return runner != null && runner.isRunning();
    }
}
