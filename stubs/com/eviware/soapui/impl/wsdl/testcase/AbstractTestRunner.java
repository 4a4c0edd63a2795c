// Stand-in for the platform's runner base: status, reason, run in a thread or in the caller, wait, cancel, fail and setup/teardown scripts.
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.ScriptConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;

public abstract class AbstractTestRunner implements TestRunner {
    volatile Status status = Status.INITIALIZED;
    volatile String reason;
    private Thread thread;

    public Status getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    abstract void internalRun();

    void runScript(ModelItem modelItem, ScriptConfig script, Object context) throws Exception {
        SoapUIScriptEngineRegistry.run(modelItem, script == null ? null : script.getStringValue(), "runner", this, "testRunner", this, "context", context,
                modelItem instanceof WsdlTestCase ? "testCase" : "testSuite", modelItem);
    }

    /**
     * An async run starts a new thread here, while SoapUI's runner submits itself to SoapUI's
     * shared thread pool.
     */
    void launch(boolean async, String threadName) {
        reason = null;
        status = Status.RUNNING;
        if (async) {
            thread = new Thread(new Runnable() {
                public void run() {
                    internalRun();
                }
            }, threadName);
            thread.start();
        } else {
            internalRun();
        }
    }

    public Status waitUntilFinished() {
        Thread running = thread;
        if (running != null && running != Thread.currentThread()) {
            try {
                running.join();
            } catch (InterruptedException e) {
                SoapUI.logError(e);
            }
        }
        return status;
    }

    public void cancel(String reason) {
        stop(Status.CANCELED, reason);
    }

    public void fail(String reason) {
        stop(Status.FAILED, reason);
    }

    boolean stop(Status newStatus, String reason) {
        if (status != Status.RUNNING) {
            return false;
        }
        this.reason = reason;
        status = newStatus;
        return true;
    }
}
