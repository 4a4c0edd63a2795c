// Stand-in for the platform's test monitor: keeps the running test case runners and tells its listeners.
package com.eviware.soapui.monitor;

import com.eviware.soapui.model.testsuite.TestCaseRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TestMonitor {
    private final List<TestMonitorListener> listeners = new CopyOnWriteArrayList<TestMonitorListener>();
    private final List<TestCaseRunner> runningTestCases = new CopyOnWriteArrayList<TestCaseRunner>();

    public void addTestMonitorListener(TestMonitorListener listener) {
        listeners.add(listener);
    }

    public void removeTestMonitorListener(TestMonitorListener listener) {
        listeners.remove(listener);
    }

    public boolean hasRunningTests() {
        return !runningTestCases.isEmpty();
    }

    public void testCaseStarted(TestCaseRunner runner) {
        runningTestCases.add(runner);
        for (TestMonitorListener listener : listeners) {
            listener.testCaseStarted(runner);
        }
    }

    public void testCaseFinished(TestCaseRunner runner) {
        runningTestCases.remove(runner);
        for (TestMonitorListener listener : listeners) {
            listener.testCaseFinished(runner);
        }
    }
}
