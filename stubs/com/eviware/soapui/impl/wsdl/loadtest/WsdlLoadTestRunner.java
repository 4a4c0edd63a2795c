// Stand-in for the platform's load test runner: runs the test case over and over in threads, paced by the load strategy, until the limit.
package com.eviware.soapui.impl.wsdl.loadtest;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.LoadTestLimitTypesConfig;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategy;
import com.eviware.soapui.impl.wsdl.support.AbstractRunContext;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class WsdlLoadTestRunner implements LoadTestRunner {
    public static final String NO_STATS_CANCEL_REASON = "NO_STATS_TESTCASE_CANCEL_REASON";

    private final WsdlLoadTest loadTest;
    private final LoadStrategy strategy;
    private final Context context = new Context();
    private final List<Worker> workers = new CopyOnWriteArrayList<Worker>();
    private final Set<TestCaseRunner> runners = Collections.newSetFromMap(new ConcurrentHashMap<TestCaseRunner, Boolean>());
    private final AtomicLong runCount = new AtomicLong();
    private final Statistics statistics;
    private volatile boolean running;
    private volatile boolean canceled;
    private volatile long startTime;
    private volatile long endTime;
    private volatile String reason;
    private Thread thread;

    private final TestRunListenerAdapter runListener = new TestRunListenerAdapter() {
        public void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
            if (runners.contains(testRunner)) {
                strategy.beforeTestCase(WsdlLoadTestRunner.this, context, testRunner, runContext);
            }
        }

        public void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep) {
            if (runners.contains(testRunner)) {
                strategy.beforeTestStep(WsdlLoadTestRunner.this, context, testRunner, runContext, testStep);
            }
        }
    };

    public WsdlLoadTestRunner(WsdlLoadTest loadTest) {
        this.loadTest = loadTest;
        this.strategy = loadTest.getLoadStrategy();
        this.statistics = new Statistics(loadTest.getHistoryLimit());
    }

    public WsdlLoadTest getLoadTest() {
        return loadTest;
    }

    public LoadTestRunContext getRunContext() {
        return context;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public int getRunningThreadCount() {
        return workers.size();
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public String getReason() {
        return reason;
    }

    public long getTimeTaken() {
        return startTime == 0 ? 0 : (endTime == 0 ? System.currentTimeMillis() : endTime) - startTime;
    }

    public float getProgress() {
        long limit = loadTest.getTestLimit();
        if (startTime == 0 || limit <= 0) {
            return 0;
        }
        float progress = loadTest.getLimitType() == LoadTestLimitTypesConfig.COUNT ? (float) runCount.get() / limit
                : getTimeTaken() / 1000f / limit;
        return Math.min(progress, 1);
    }

    void start() {
        running = true;
        thread = new Thread(new Runnable() {
            public void run() {
                runLoadTest();
            }
        }, "LoadTest [" + loadTest.getName() + "]");
        thread.start();
    }

    public void waitUntilFinished() throws InterruptedException {
        thread.join();
    }

    public void cancel(String reason) {
        if (!running) {
            return;
        }
        this.reason = reason;
        canceled = true;
        running = false;
        for (TestCaseRunner testRunner : runners) {
            testRunner.cancel(reason);
        }
    }

    private void runLoadTest() {
        loadTest.getTestCase().addTestRunListener(runListener);
        try {
            loadTest.runSetupScript(context, this);
            strategy.beforeLoadTest(this, context);
            startTime = System.currentTimeMillis();
            for (int c = 0; running && c < loadTest.getThreadCount(); c++) {
                if (c > 0 && loadTest.getStartDelay() > 0) {
                    Thread.sleep(loadTest.getStartDelay());
                }
                startWorker();
            }
            strategy.loadTestStarted(this, context);
            while (running && getProgress() < 1) {
                Thread.sleep(100);
                strategy.recalculate(this, context);
                adjustWorkers();
                statistics.sample(getTimeTaken(), workers.size());
            }
            running = false;
            endTime = System.currentTimeMillis();
            strategy.loadTestStopped(this, context);
            for (Worker worker : workers) {
                worker.join();
            }
            strategy.afterLoadTest(this, context);
            loadTest.runTearDownScript(context, this);
        } catch (Throwable e) {
            SoapUI.logError(e);
            reason = e.toString();
            canceled = true;
        } finally {
            running = false;
            if (endTime == 0) {
                endTime = System.currentTimeMillis();
            }
            loadTest.getTestCase().removeTestRunListener(runListener);
        }
    }

    private void startWorker() {
        Worker worker = new Worker();
        workers.add(worker);
        worker.start();
    }

    private void adjustWorkers() {
        List<Worker> active = new ArrayList<Worker>();
        for (Worker worker : workers) {
            if (!worker.isAlive()) {
                workers.remove(worker);
            } else if (!worker.stopWorker) {
                active.add(worker);
            }
        }
        long target = loadTest.getThreadCount();
        for (long c = active.size(); c < target; c++) {
            startWorker();
        }
        for (int c = active.size() - 1; c >= target; c--) {
            active.get(c).stopWorker = true;
        }
    }

    private class Worker extends Thread {
        private volatile boolean stopWorker;

        Worker() {
            super("LoadTest [" + loadTest.getName() + "] thread");
        }

        public void run() {
            while (running && !stopWorker && getProgress() < 1) {
                WsdlTestCaseRunner testRunner = new WsdlTestCaseRunner(loadTest.getTestCase(), new StringToObjectMap());
                runners.add(testRunner);
                long time = System.currentTimeMillis();
                try {
                    testRunner.start(false);
                } catch (Exception e) {
                    SoapUI.logError(e);
                }
                time = System.currentTimeMillis() - time;
                runners.remove(testRunner);
                if (!NO_STATS_CANCEL_REASON.equals(testRunner.getReason()) && !canceled) {
                    runCount.incrementAndGet();
                    statistics.add(time);
                }
                strategy.afterTestCase(WsdlLoadTestRunner.this, context, testRunner, testRunner.getRunContext());
            }
        }
    }

    private class Context extends AbstractRunContext implements LoadTestRunContext {
        public ModelItem getModelItem() {
            return loadTest;
        }
    }

    public static class Statistics {
        private final long historyLimit;
        private final List<long[]> history = new ArrayList<long[]>();
        private long count;
        private long total;
        private long min;
        private long max;
        private long resetTime = System.currentTimeMillis();

        Statistics(long historyLimit) {
            this.historyLimit = historyLimit;
        }

        public synchronized void add(long timeTaken) {
            min = count == 0 ? timeTaken : Math.min(min, timeTaken);
            max = Math.max(max, timeTaken);
            count++;
            total += timeTaken;
        }

        public synchronized void reset() {
            count = total = min = max = 0;
            resetTime = System.currentTimeMillis();
        }

        synchronized void sample(long elapsed, int threads) {
            if (historyLimit == 0) {
                return;
            }
            history.add(new long[]{elapsed, threads, getAverage(), (long) getTps()});
            if (historyLimit > 0 && history.size() > historyLimit) {
                history.remove(0);
            }
        }

        public synchronized List<long[]> getHistory() {
            return new ArrayList<long[]>(history);
        }

        public synchronized long getCount() {
            return count;
        }

        public synchronized long getMin() {
            return min;
        }

        public synchronized long getMax() {
            return max;
        }

        public synchronized long getAverage() {
            return count == 0 ? 0 : total / count;
        }

        public synchronized float getTps() {
            long time = System.currentTimeMillis() - resetTime;
            return time <= 0 ? 0 : count * 1000f / time;
        }
    }
}
