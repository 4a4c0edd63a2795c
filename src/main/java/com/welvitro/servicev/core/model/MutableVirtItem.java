/*
 * Live status record for one virtual service: identity, endpoint settings, a running flag with its
 * start time, and sent, received and error counters, exposed through VirtItem and serialized with
 * Jackson. The running AtomicBoolean also serves as the lock that keeps the flag and the start
 * time consistent between setRunning and the elapsed-time text. The counters are atomics and are
 * incremented without that lock. The assertion summary and the data source statuses are mutable
 * containers that are handed directly to callers.
 */
package com.welvitro.servicev.core.model;

import com.eviware.soapui.ready.virt.datasource.impl.DataSourceStatus;
import com.eviware.soapui.support.TimeUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvitro.servicev.core.model.impl.MutableAssertionSummaryContainer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.concurrent.GuardedBy;

public class MutableVirtItem implements VirtItem {

    private String virtID;
    private String title;
    private int port;
    private String path;
    private boolean httpSecure = false;
    /**
     * Written under the running monitor in setRunning and read under it in calculateTime, so the
     * elapsed-time text always pairs the flag with the start time that belongs to it.
     */
    @GuardedBy("running")
    private final AtomicLong startTime = new AtomicLong(0);

    private final AtomicBoolean running = new AtomicBoolean(false);
    private final AtomicLong received = new AtomicLong(0);
    private final AtomicLong sent = new AtomicLong(0);

    private final AtomicLong errors = new AtomicLong(0);
    private MutableAssertionSummaryContainer virtAssertionsSummary = new MutableAssertionSummaryContainer();

    private Map<String, DataSourceStatus> dataSourceStatusMap = new HashMap<String, DataSourceStatus>();

    /**
     * Leaves virtID null; only the public constructor sets it.
     */
    protected MutableVirtItem() {
    }

    public MutableVirtItem(String virtID){
        this.virtID = virtID;
    }

    @Override
    @JsonProperty
    public long getStartTime() {
        return startTime.get();
    }

    @JsonProperty
    public void setStartTime(long time){
        this.startTime.set(time);
    }

    @Override
    public String getTitle() {
        return title;
    }


    @Override
    @JsonIgnore
	public boolean isTitleEditable() {
		return true;
	}

	@Override
	public void setTitle(String title){
        this.title = title;
    }

    @Override
    public boolean isRunning() {
        return running.get();
    }



    @Override
    @JsonIgnore
    public String getTime() {
        return calculateTime();
    }


    @Override
    public long getReceived() {
        return received.get();
    }

    @Override
    public long getSent() {
        return sent.get();
    }

    @Override
    public long getErrors() {
        return errors.longValue();
    }

    @Override
    public String getVirtID(){
        return virtID;
    }

    @Override
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean isHttpSecure() {
        return httpSecure;
    }

    public void setHttpSecure(boolean httpSecure) {
        this.httpSecure = httpSecure;
    }


    @Override
    @JsonIgnore
    public String getLocation() {
    	return "";
    }

    /**
     * addRequest increments the sent count and addResponse the received count. DeploymentSummary
     * calls them when it logs a request and when it adds assertion results.
     */
    public void addRequest() {
        sent.incrementAndGet();
    }

    public void addResponse() {
        received.incrementAndGet();
    }

    public void setRunning(boolean started) {
        synchronized (running){
            // compareAndSet succeeds only on a real change of state, so the start time and
            // counters reset only on a false-to-true transition. Calling setRunning(true) twice
            // keeps the first start time, and setRunning(false) keeps the last start time and
            // counts.
            if (running.compareAndSet(!started, started) && started) {
                startTime.set(System.currentTimeMillis());
                resetSentReceivedCounters();
            }
        }
    }

    /**
     * Only sent and received are zeroed; the error count and assertion summary carry over between
     * runs.
     */
    private void resetSentReceivedCounters(){
            this.received.set(0);
            this.sent.set(0);
    }

    @Override
    public MutableAssertionSummaryContainer getVirtAssertionsSummary() {
        return virtAssertionsSummary;
	}

    @Override
    public void updateFrom(VirtItem that) {
        throw new UnsupportedOperationException(); 
    }

    @Override
    public void updateTime() {
        // nop
    }

    /**
     * While running, this formats the span from the start time to now: a run started 90 seconds
     * ago gives the formatting of 90000 ms. A stopped item formats 0 to 0.
     */
    private String calculateTime()
    {
        synchronized (running){
            if (running.get()) {
                long currentInMilli = System.currentTimeMillis();
                return TimeUtils.formatTimeDuration(startTime.get(), currentInMilli);
            }
        }

        return TimeUtils.formatTimeDuration(0L, 0L);
    }

    public void addDataSourceStatus(DataSourceStatus status) {
        // Statuses are keyed by name, so a later status with the same name replaces the earlier
        // one.
        dataSourceStatusMap.put(status.getName(), status);
    }

    @Override
    public Map<String, DataSourceStatus> getDataSourceStatuses() {
        // Returns the backing map itself, so statuses added later through addDataSourceStatus also
        // appear in maps already handed out.
        return dataSourceStatusMap;
    }
}
